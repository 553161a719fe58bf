package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when playback begins on an item
 */
public class FirstFrameEvent implements Event {
    /**
     * Seconds from setup to playback start. For example, 1.25 means the first frame appeared one
     * and a quarter seconds later.
     */
    private final double loadTime;

    /**
     * Constructor
     *
     * @param loadTime The time, in seconds, from when the video was set up to playback starting
     */
    public FirstFrameEvent(double loadTime) {
        this.loadTime = loadTime;
    }

    /**
     * The time, in seconds, from when the video was set up to playback starting
     *
     * @return The time, in seconds, from when the video was set up to playback starting
     */
    public double getLoadTime() {
        return loadTime;
    }
}
