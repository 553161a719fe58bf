package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the current playback position is updated
 */
public class TimeEvent implements Event {
    /**
     * Seconds into the media. A position of 30 with a duration of 120 means a quarter has played.
     */
    private final double position;
    /**
     * Stored as given, with no check that position stays within duration.
     */
    private final double duration;

    /**
     * Constructor
     *
     * @param position The current playback time within the media being played, in seconds
     * @param duration The length of the media being played, in seconds
     */
    public TimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    /**
     * Get the current playback time within the media being played, in seconds
     *
     * @return The current playback time within the media being played, in seconds
     */
    public double getPosition() {
        return position;
    }

    /**
     * Get the length of the media being played, in seconds
     *
     * @return The length of the media being played, in seconds
     */
    public double getDuration() {
        return duration;
    }
}
