package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.captions.Caption;

import java.util.List;

/**
 * Dispatched when a new captions list becomes available
 */
public class CaptionsListEvent implements Event {
    /**
     * The list is stored by reference, so getTracks returns the caller's own list rather than a
     * copy.
     */
    private final List<Caption> tracks;
    /**
     * The index is not checked against tracks, so it may fall outside the list bounds.
     */
    private final int currentTrackIndex;

    /**
     * Constructor
     *
     * @param tracks            A list of available caption track objects
     * @param currentTrackIndex The index of the active track
     */
    public CaptionsListEvent(List<Caption> tracks, int currentTrackIndex) {
        this.tracks = tracks;
        this.currentTrackIndex = currentTrackIndex;
    }

    /**
     * Get a list of available caption objects
     *
     * @return A list of available caption objects
     */
    @NonNull
    public List<Caption> getTracks() {
        return tracks;
    }

    /**
     * Get the index of the currently active caption track.
     *
     * @return The index of the currently active caption track
     */
    @NonNull
    public int getCurrentTrackIndex() {
        return currentTrackIndex;
    }
}
