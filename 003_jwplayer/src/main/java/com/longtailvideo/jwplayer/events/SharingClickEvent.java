package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when a share item within the UI Kit in-player sharing overlay is clicked
 */
public class SharingClickEvent implements Event {
    /**
     * The share method that was clicked, stored as given without validation.
     */
    private final String method;

    public SharingClickEvent(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
