package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the control bar is shown and hidden
 */
public class ControlBarVisibilityEvent implements Event {
    /**
     * Fixed at construction. True means the control bar was shown, false that it was hidden.
     */
    private final boolean visible;

    /**
     * Constructor
     *
     * @param visible The visibility of the control bar
     */
    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    /**
     * Get the visibility of the control bar
     *
     * @return True if the control bar is visible, false if not
     */
    public boolean isVisible() {
        return visible;
    }
}
