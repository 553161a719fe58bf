package com.longtailvideo.jwplayer.events;

/**
 * This event will fire when the player is <b>notifying before the playlist is about to complete</b>.
 */
public class BeforeCompleteEvent implements Event {
    /**
     * The event carries no data. Its type alone is the signal to listeners.
     */
    public BeforeCompleteEvent() {
    }
}
