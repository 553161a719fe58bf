package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * Dispatched when the player encounters a setup error
 */
public class SetupErrorEvent implements Event {
    /**
     * The setup failure reason. The getter promises non-null, so always pass a message.
     */
    private final String message;

    /**
     * Constructor
     *
     * @param message The reason this setup error has been generated
     */
    public SetupErrorEvent(String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
