/*
 * Immutable event for the start of a seek, holding two doubles, position and offset, that the
 * constructor sets once and the getters return unchanged.
 */
package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when a seek begins.
 */
public class SeekEvent implements Event {

    private final double position;
    private final double offset;

    public SeekEvent(double position, double offset) {
        this.position = position;
        this.offset = offset;
    }

    public double getPosition() {
        return position;
    }

    public double getOffset() {
        return offset;
    }
}
