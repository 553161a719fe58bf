package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when full screen is enabled or disabled
 */
public class FullscreenEvent implements Event {
    /**
     * True when fullscreen was entered, false when it was left.
     */
    private final boolean fullscreen;

    public FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }
}
