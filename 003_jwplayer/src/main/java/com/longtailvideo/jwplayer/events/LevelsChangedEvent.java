package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the active visual quality level is changed
 */
public class LevelsChangedEvent implements Event {
    /**
     * Index of the newly active quality level. It is stored without any check against a levels
     * list.
     */
    private final int currentQuality;

    /**
     * Constructor
     *
     * @param currentQuality The active visual quality level
     */
    public LevelsChangedEvent(int currentQuality) {
        this.currentQuality = currentQuality;
    }

    /**
     * Gets the active visual quality level
     *
     * @return The active visual quality level
     */
    public int getCurrentQuality() {
        return currentQuality;
    }
}
