package com.longtailvideo.jwplayer.events;

/**
 * This event will fire when the player is <b>notifying the status of the buffer</b>.
 */
public class BufferChangeEvent implements Event {
    /**
     * Per the docs, bufferPercent runs from 0 to 99, with 99 meaning fully buffered rather than
     * 100. Nothing here clamps the value to that range.
     */
    private final int bufferPercent;
    private final double position;
    private final double duration;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param bufferPercent Integer representing the percentage of the video that has been buffered. A value of 0 indicates no content, while a value of 99 indicates the entire video has been buffered.
     * @param position      Position of the playback head when buffering started.
     * @param duration      Duration (length) of the media. Returns 0 for continuous streams, like live videos.
     */
    public BufferChangeEvent(
            int bufferPercent,
            double position,
            double duration
    ){
        this.bufferPercent = bufferPercent;
        this.position = position;
        // duration is 0 for live streams, so position / duration cannot serve as progress there;
        // the double division gives Infinity or NaN.
        this.duration = duration;
    }

    /**
     * Integer representing the percentage of the video that has been buffered. A value of 0 indicates no content, while a value of 99 indicates the entire video has been buffered.
     */
    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * Position of the playback head when buffering started.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Duration (length) of the media. Returns 0 for continuous streams, like live videos.
     */
    public double getDuration() {
        return duration;
    }
}
