package com.longtailvideo.jwplayer.events;

/**
 * This event will fire when the player is <b>notifying before playback has been initiated</b>.
 */
public class BeforePlayEvent implements Event {
    /**
     * The event carries no data. Its type alone is the signal to listeners.
     */
    public BeforePlayEvent() {
    }
}
