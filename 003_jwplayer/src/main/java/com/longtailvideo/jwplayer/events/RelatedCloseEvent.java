package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * Dispatched when the UI Kit Related Videos overlay is closed
 */

public class RelatedCloseEvent implements Event {
    /**
     * How the overlay was closed, passed through unchanged. The getter promises non-null.
     */
    private final String method;

    public RelatedCloseEvent(String method) {
        this.method = method;
    }

    @NonNull
    public String getMethod() {
        return method;
    }
}
