package com.longtailvideo.jwplayer.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Polls the player's on-screen share every 500 ms. Changes go to the listeners and to the web
 * player's viewable flag.
 */
public final class VisibilityMonitor implements AdvertisingEvents.OnAdPlayListener, VideoPlayerEvents.OnReadyListener {

  /**
   * Copy-on-write set: notification iterates a snapshot, so a listener may add or remove listeners
   * inside its callback. Adding the same listener twice has no effect.
   */
  private final Set<VisibilityListener> listeners = new CopyOnWriteArraySet();
  private WebPlayerController playerCore;
  public JWPlayerView playerView;
  /**
   * Null until the first poll finishes, so the ad and ready handlers send nothing before then.
   */
  private Boolean lastVisible = null;
  private Handler handler = null;

  public VisibilityMonitor(JWPlayerView playerView, WebPlayerController playerCore) {
    this.playerView = playerView;
    this.playerCore = playerCore;
    playerView.addOnAdPlayListener(this);
    playerView.addOnReadyListener(this);
    // The no-argument Handler binds to the constructing thread's Looper, so polling and
    // notifications run on that thread.
    handler = new Handler();
    startPolling();
  }

  /**
   * Adds given listener to notify when player visibility change
   * @param listener listener object
   */
  public final void addVisibilityListener(VisibilityListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Removes given listener to notify when player visibility change
   * @param listener listener object
   * @return {@code true} is listener removed successfully; otherwise {@code false}
   */
  public final boolean removeVisibilityListener(VisibilityListener listener) {
    return this.listeners.remove(listener);
  }

  /**
   * Starts periodic check for player visibility
   */
  public final void startPolling() {
    // Each call starts its own self-rescheduling chain, with the first check after 500 ms.
    // stopPolling removes every pending chain.
    handler.postDelayed(new Runnable() {
      @Override
      public final void run() {
        boolean visible = false;
        View playerView = VisibilityMonitor.this.playerView;
        Context context = VisibilityMonitor.this.playerView.getContext();

        // Check if player is visible
        if (playerView.isShown()) {
          // Check if player is within visible area of current screen
          if (context instanceof Activity) {
            // A context that is not an Activity leaves the player reported as not visible.
            Activity activity = (Activity) context;
            WindowManager wm = activity.getWindowManager();

            if (wm != null) {
              Display display = wm.getDefaultDisplay();
              Point screenSize = new Point();
              display.getSize(screenSize);
              Rect screen = new Rect(0, 0, screenSize.x, screenSize.y);
              Rect view = new Rect();
              playerView.getGlobalVisibleRect(view, new Point());

              // intersect clips view to the screen bounds in place, so the area below counts only
              // the on-screen part. A 1000x500 player needs at least 245000 on-screen pixels.
              if (view.intersect(screen)) {
                // Requires at least 49% of the player area to be on screen
                visible = (view.bottom - view.top) * (view.right - view.left) >= playerView.getWidth() * playerView.getHeight() * 0.49f;
              }
            }
          }
        }

        /*
         * Notify only if;
         * 1. Previous state was not set, or
         * 2. State is changed
         */
        if (lastVisible == null || visible != lastVisible) {
          notifyVisibility(visible);
          lastVisible = visible;
        }

        lastVisible = visible;
        handler.postDelayed(this, 500);
      }
    }, 500);
  }

  /**
   * Stops periodic check for player visibility
   */
  public final void stopPolling() {
    // Removes everything posted to this handler, which ends all polling chains.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Helper method to notify visibility listener when visibility is changed
   * @param visible {@code true} if player is visible; {@code false} if not.
   */
  private void notifyVisibility(boolean visible) {
    // Listeners are called before the web player is told, within the same call.
    for (VisibilityListener listener : listeners) {
      listener.onVisibilityChanged(visible);
    }
    this.playerCore.scriptBridge.getApi().setViewable(visible);
  }

  /**
   * Implementation for {@link AdvertisingEvents.OnAdPlayListener}
   * @param event Event object
   */
  @Override
  public final void onAdPlay(AdPlayEvent event) {
    // Restates the last known state when an ad starts, so the web player receives it again.
    if (lastVisible != null) {
      notifyVisibility(lastVisible);
    }
  }

  @Override
  public final void onReady(ReadyEvent event) {
    // Same restatement once the player is ready. Nothing is sent if no poll has completed.
    if (lastVisible != null) {
      notifyVisibility(lastVisible);
    }
  }
}
