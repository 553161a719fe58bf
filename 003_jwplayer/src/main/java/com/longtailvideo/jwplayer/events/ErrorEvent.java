package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dispatched when playback encounters an error.
 * Check the getMessage and getException methods for further information.
 */
public class ErrorEvent implements Event {
    /**
     * The getter promises non-null, so every constructor call must supply a message.
     */
    private final String message;
    /**
     * Null when the error has no underlying exception. WarningEvent always passes null here.
     */
    @Nullable
    private final Exception exception;

    /**
     * Constructor
     *
     * @param message   The error message
     * @param exception An exception if one is associated
     */
    public ErrorEvent(String message, @Nullable Exception exception) {
        this.message = message;
        this.exception = exception;
    }


    /**
     * Get the message associated with the event
     *
     * @return The message associated with the event
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * Get an exception if there is one associated with this error
     *
     * @return An exception if there is one
     */
    @Nullable
    public Exception getException() {
        return exception;
    }
}
