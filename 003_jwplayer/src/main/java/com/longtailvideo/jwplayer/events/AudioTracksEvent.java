package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.audio.AudioTrack;

import java.util.List;

/**
 * This event will fire when the player is <b>notifying that a list of audio tracks has been detected</b>.
 */
public class AudioTracksEvent implements Event {
    /**
     * The list is kept by reference, so getLevels returns the caller's list and later edits to it
     * show through.
     */
    private final List<AudioTrack> levels;
    private final int currentTrackIndex;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param levels       List of audio tracks detected in the playlist. Each element of this array is an object containing at least the label and language for each audio track.
     * @param currentTrackIndex Index of the selected audio track.
     */
    public AudioTracksEvent(
            List<AudioTrack> levels,
            int currentTrackIndex
    ){
        // currentTrackIndex is not checked against levels.size(). An empty list with index 0 is
        // accepted as it stands.
        this.levels = levels;
        this.currentTrackIndex = currentTrackIndex;
    }

    /**
     * List of audio tracks detected in the playlist. Each element of this array is an object containing at least the label and language for each audio track.
     */
    public @NonNull List<AudioTrack> getLevels() {
        return levels;
    }

    /**
     * Index of the selected audio track.
     */
    public @NonNull int getCurrentTrackIndex() {
        return currentTrackIndex;
    }
}
