package com.longtailvideo.jwplayer.fullscreen.internal;

/**
 * The part of a fullscreen handler that moves the player view into and out of fullscreen.
 */
public interface FullscreenTarget {

    /**
     * @param fullscreen whether fullscreen mode is entered
     */
    void setFullscreen(boolean fullscreen);
}
