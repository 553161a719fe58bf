package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the viewability of the player changes.
 */
public class ViewableEvent implements Event {
    /**
     * True when the player counts as viewable, false otherwise. Fixed once constructed.
     */
    private final boolean viewability;

    /**
     * Constructor
     *
     * @param viewability The viewability of the player
     */
    public ViewableEvent(boolean viewability) {
        this.viewability = viewability;
    }

    /**
     * Gets current player viewability
     *
     * @return The player viewability
     */
    public boolean getViewability() {
        return viewability;
    }

}
