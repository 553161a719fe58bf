package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when a non-fatal error occurs during playback
 */
public class WarningEvent extends ErrorEvent {

    /**
     * Constructor
     *
     * @param message The warning message
     */
    public WarningEvent(String message) {
        // Warnings never carry an exception, so getException always returns null.
        super(message, null);
    }
}
