package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the control bar visibility changes
 */
public class ControlsEvent implements Event {
    /**
     * Immutable flag, returned unchanged by getControls.
     */
    private final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }

    public boolean getControls() {
        return controls;
    }
}
