package com.longtailvideo.jwplayer.events;

/**
 * This event will fire when the player is <b>notifying that an audio track has been explicitly chosen by the user</b>.
 */
public class AudioTrackChangedEvent implements Event {
    private final int currentTrack;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param currentTrack The index of the audio track that's been selected for playback.
     */
    public AudioTrackChangedEvent(
            int currentTrack
    ){
        // The index is stored as given, with no check that it falls within the track list sent by
        // AudioTracksEvent.
        this.currentTrack = currentTrack;
    }

    /**
     * The index of the audio track that's been selected for playback.
     */
    public int getCurrentTrack() {
        return currentTrack;
    }
}
