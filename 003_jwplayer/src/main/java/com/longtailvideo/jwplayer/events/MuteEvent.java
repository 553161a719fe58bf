/*
 * Immutable event carrying one mute flag, set at construction and returned by getMute.
 */
package com.longtailvideo.jwplayer.events;

public class MuteEvent implements Event {
    private final boolean mute;

    public MuteEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }
}
