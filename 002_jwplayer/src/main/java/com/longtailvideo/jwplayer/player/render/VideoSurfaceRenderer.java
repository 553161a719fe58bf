/*
 * Places the video output view into the player layout and keeps the player's output surface in
 * step with playback callbacks. attachSurface posts a task that builds an aspect-ratio frame
 * holding a texture-backed or surface-backed output with a black cover view above it, then inserts
 * the frame behind the player view's other children. onPlayerPrepared arms a one-count latch and
 * builds that frame unless one exists or creation is deferred. The surface listener waits on the
 * latch until onPlayerStarted counts it down before handing the surface to the player. The black
 * cover is hidden when the first frame renders.
 */
package com.longtailvideo.jwplayer.player.render;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.player.Player2;
import com.longtailvideo.jwplayer.player.PlaybackController.PlaybackCallbacks;
import com.longtailvideo.jwplayer.player.render.surface.SurfaceOutput;
import com.longtailvideo.jwplayer.player.render.surface.SurfaceViewOutput;
import com.longtailvideo.jwplayer.player.render.surface.TextureViewOutput;

import java.util.concurrent.CountDownLatch;

public class VideoSurfaceRenderer implements PlaybackCallbacks {
  protected final Handler handler;
  protected final Context context;
  protected final PlayerStateProvider config;
  protected final ViewGroup playerView;

  protected AspectRatioFrameLayout aspectFrame;
  protected SurfaceOutput surfaceView;
  /**
   * Set by destroySurface and cleared by initializeSurface; while true, onPlayerPrepared builds no
   * surface.
   */
  protected boolean deferred;
  protected Player2 player;
  protected int lastIndex = -1;
  /**
   * Count of one, released by onPlayerStarted so the surface listener's await can return.
   */
  CountDownLatch surfaceLatch;
  private View blackOverlay;

  public VideoSurfaceRenderer(Context context,
                              ViewGroup playerView,
                              Handler handler,
                              PlayerStateProvider configTracker) {
    this.context = context;
    this.playerView = playerView;
    this.handler = handler;
    config = configTracker;
  }

  @Override
  public final void onPlayerPrepared() {
    // Replaced on every prepare, so a surface appearing afterwards waits for the next start
    // instead of passing a latch already at zero.
    surfaceLatch = new CountDownLatch(1);
    if (surfaceView == null && !this.deferred) {
      attachSurface(config.getConfig().useTextureView());
    }
  }

  @Override
  public final void onPlayerStarted() {
    // Releases any listener blocked in await; later awaits on this latch return at once.
    surfaceLatch.countDown();
  }

  @Override public final void onPlayerPaused() {
    if (surfaceView != null) {
      Surface surface = surfaceView.getSurface();
      // The surface is handed back only while still valid, so a released one is never passed to
      // the player.
      if (surface.isValid()) {
        player.setSurface(surface);
      }
    }
  }

  @Override public void onPlayerStopped() {

  }

  @Override public void onPlayerEnded() {

  }

  @Override
  public final void onPlayerCreated(Player2 player) {
    this.player = player;
  }

  // Hands the surface to the player once it exists and the player has started
  private SurfaceStateListener surfaceCallback = new SurfaceStateListener() {
    @Override
    public final void onSurfaceAvailable() {
      try {
        // Before the first prepare there is no latch, and the surface is not given to the player
        // here.
        if (surfaceLatch != null) {
          // Blocks the calling thread until onPlayerStarted counts the latch down.
          surfaceLatch.await();
          if (player != null) {
            player.setSurface(surfaceView.getSurface());
          }
        }
      } catch (InterruptedException e) {
        // An interrupted wait prints the trace and leaves the player without this surface.
        e.printStackTrace();
      }
    }

    @Override
    public final void onSurfaceDestroyed() {
      if (player != null) {
        player.setSurface(null);
      }
    }
  };

  /**
   * All view work runs as a task posted to handler, so aspectFrame, surfaceView and blackOverlay
   * are assigned when it runs, not before this returns.
   */
  protected final void attachSurface(boolean useTextureView) {
    handler.post(() -> {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT);
      // One params object is shared by frame, output and overlay: each fills its parent and is
      // centred.
      params.gravity = Gravity.CENTER;

      aspectFrame = new AspectRatioFrameLayout(context);
      aspectFrame.setLayoutParams(params);
      surfaceView = useTextureView
              ? new TextureViewOutput(context)
              : new SurfaceViewOutput(context);
      surfaceView.getView().setLayoutParams(params);
      // Registered before the view joins the hierarchy, where its surface gets created.
      surfaceView.setSurfaceReadyListener(surfaceCallback);
      blackOverlay = new View(context);
      blackOverlay.setBackgroundColor(Color.BLACK);
      blackOverlay.setLayoutParams(params);

      aspectFrame.addView(surfaceView.getView());
      // Added after the output so it draws on top of it.
      aspectFrame.addView(blackOverlay);

      // Index 0 places the video behind every other child of the player view.
      playerView.addView(aspectFrame, 0);
    });
  }

  @Override
  public final void initializeSurface() {
    deferred = false;
    if (surfaceView == null) {
      attachSurface(config.getConfig().useTextureView());
    }
  }

  /**
   * Removes the surface from the player view, and builds none on prepare until initializeSurface.
   */
  @Override
  public final void destroySurface() {
    deferred = true;
    // Captured before posting, since a later attachSurface may replace the field before the task
    // runs.
    final View frame = aspectFrame;
    surfaceView = null;
    handler.post(() -> playerView.removeView(frame));
  }

  @Override public void onPlayerReleased(boolean dueToPlaylistItem) {

  }

  @Override
  public final void onVideoSizeUpdated(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // Example: 1920x1080 gives about 1.78; a zero height gives 1 rather than an infinite ratio.
    float aspectRatio = height == 0 ? 1 : (width / (float) height);
    // uniform and none fit the ratio inside the frame, fill zooms and crops, exactfit stretches
    // without setting a ratio; other values change nothing.
    switch (config.getConfig().getStretching()) {
      case "uniform":
      case "none":
        handler.post(() -> {
          aspectFrame.setAspectRatio(aspectRatio);
          aspectFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        });
        break;
      case "fill":
        handler.post(() -> {
          aspectFrame.setAspectRatio(aspectRatio);
          aspectFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        });
        break;
      case "exactfit":
        handler.post(() -> {
          aspectFrame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        });
        break;
    }
  }

  @Override
  public final void onFirstFrameRendered() {
    handler.post(() -> {
      // Covers a first frame reported before attachSurface's task has created the overlay.
      if (blackOverlay != null) {
        blackOverlay.setVisibility(View.INVISIBLE);
      }
    });
  }

}
