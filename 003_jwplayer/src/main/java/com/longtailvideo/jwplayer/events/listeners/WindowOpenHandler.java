package com.longtailvideo.jwplayer.events.listeners;

/**
 * Interface defined for raw window open events
 */
public interface WindowOpenHandler {
    /**
     * Receives only the link URL as a string, with no event object around it.
     */
    public void openWindow(String linkUrl);
}
