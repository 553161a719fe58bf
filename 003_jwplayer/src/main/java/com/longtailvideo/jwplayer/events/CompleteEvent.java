package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when playback completes successfully
 */
public class CompleteEvent implements Event {
}
