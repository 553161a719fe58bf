/*
 * Runs a callback once an ad has played while on screen for two seconds without interruption. The
 * constructor subscribes the controller to play, pause and complete events on the ad bus and to
 * viewability events on the viewable bus, and unregister removes the same four subscriptions.
 * Playing while viewable, or becoming viewable while an ad plays, posts a delayed check. Pause,
 * completion or leaving the screen clears every pending post. The delayFired flag lets the
 * callback run at most once per ad, and only onAdComplete resets it.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.Handler;

import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class ViewabilityAdController implements AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, VideoPlayerEvents.OnViewableListener {

    private ListenerRegistry<AdvertisingEvent> adEventBus;
    private ListenerRegistry<ViewableEventType> viewableEventBus;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the controller, and the delayed runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts as true until the first viewability event arrives, so an ad that starts before any
     * such event schedules the timer at once.
     */
    private boolean viewable = true;
    private boolean delayFired = false;
    private Runnable onTimeout = null;
    private boolean adPlaying = false;

    public ViewabilityAdController(ListenerRegistry<AdvertisingEvent> adEventBus, ListenerRegistry<ViewableEventType> viewableEventBus,
        Runnable onTimeout) {
        this.adEventBus = adEventBus;
        this.viewableEventBus = viewableEventBus;

        viewableEventBus.addListener(ViewableEventType.VIEWABLE, this);

        adEventBus.addListener(AdvertisingEvent.AD_COMPLETE, this);
        adEventBus.addListener(AdvertisingEvent.AD_PAUSE, this);
        adEventBus.addListener(AdvertisingEvent.AD_PLAY, this);

        this.onTimeout = onTimeout;
    }

    @Override
    public final void onViewable(ViewableEvent event) {
        boolean newViewability = event.getViewability();
        if (newViewability != viewable) {
            if (!newViewability) {
                cancelDelayedCallback();
            } else if (adPlaying) {
                scheduleDelayedCallback();
            }
        }

        viewable = newViewability;
    }

    private void scheduleDelayedCallback() {
        if (!delayFired) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // A second runnable can be pending if scheduling happened twice while an ad
                    // played, and this check keeps onTimeout to one call until onAdComplete clears
                    // the flag.
                    if (delayFired) return;
                    
                    delayFired = true;
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, 2000);
        }
    }

    private void cancelDelayedCallback() {
        // Removes all pending runnables
        handler.removeCallbacksAndMessages(null);
    }

    public final void unregister() {
        adEventBus.removeListener(AdvertisingEvent.AD_COMPLETE, this);
        adEventBus.removeListener(AdvertisingEvent.AD_PAUSE, this);
        adEventBus.removeListener(AdvertisingEvent.AD_PLAY, this);

        viewableEventBus.removeListener(ViewableEventType.VIEWABLE, this);
    }

    @Override
    public final void onAdPause(AdPauseEvent adPauseEvent) {
        adPlaying = false;
        cancelDelayedCallback();
    }

    @Override
    public final void onAdPlay(AdPlayEvent adPlayEvent) {
        adPlaying = true;

        if (viewable) {
            scheduleDelayedCallback();
        }
    }

    @Override
    public final void onAdComplete(AdCompleteEvent adCompleteEvent) {
        adPlaying = false;
        cancelDelayedCallback();
        delayFired = false;
    }
}
