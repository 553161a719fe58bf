package com.longtailvideo.jwplayer.events;

/**
 * Dispatched before playback begins on an item or stream
 */
public class ReadyEvent implements Event {
    /**
     * Public and final, so it can be read directly or through getSetupTime.
     */
    public final double mSetupTime;

    public ReadyEvent(final double setupTime) {
        super();
        mSetupTime = setupTime;
    }

    public double getSetupTime() {
        return mSetupTime;
    }
}
