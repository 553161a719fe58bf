package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the active captions track is changed.
 */
public class CaptionsChangedEvent implements Event {
    /**
     * The track number is kept exactly as given, with no range check against any captions list.
     */
    private final int currentTrack;

    public CaptionsChangedEvent(int currentTrack) {
        this.currentTrack = currentTrack;
    }

    /**
     * Get the active captions track.
     *
     * @return The active captions track
     */
    public int getCurrentTrack() {
        return currentTrack;
    }
}
