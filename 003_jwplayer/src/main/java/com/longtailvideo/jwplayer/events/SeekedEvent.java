/*
 * Immutable event for a finished seek, holding one position that the constructor sets and
 * getPosition returns unchanged.
 */
package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when a seek completes.
 */
public class SeekedEvent implements Event {
    private final double position;

    public SeekedEvent(double position) {
        this.position = position;
    }

    public double getPosition() {
        return position;
    }
}
