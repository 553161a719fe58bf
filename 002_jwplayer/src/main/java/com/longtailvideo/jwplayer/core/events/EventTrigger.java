/*
 * Drives periodic work from a self-reposting runnable on a main-looper handler, so update always
 * runs on the main thread.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs {@link #update()} on the main thread every 100 ms, the web player's tick, from
 * {@link #start()} until {@link #stop()}.
 */
public abstract class EventTrigger {
    private static final long INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // Reposting after update means each 100 ms gap counts from the end of the previous
            // update, and an exception thrown in update ends the loop.
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public abstract void update();

    /**
     * Starts the updates with one at once; a running trigger starts over.
     */
    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
