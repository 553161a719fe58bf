package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the video plays faster/slower due to a change in the playbackRate property
 */
public class PlaybackRateChangedEvent implements Event {
    /**
     * A multiplier of normal speed. For example, 1.0 is normal, 2.0 is twice as fast and 0.5 is
     * half speed.
     */
    private final double playbackRate;

    /**
     * Constructor
     *
     * @param playbackRate The current playback rate
     */
    public PlaybackRateChangedEvent(double playbackRate) {
        this.playbackRate = playbackRate;
    }

    /**
     * Get the current playback rate
     *
     * @return The current playback rate
     */
    public double getPlaybackRate() {
        return playbackRate;
    }
}
