package com.longtailvideo.jwplayer.events;

/**
 * Dispatched when the entirety of the playlist has played to completion
 */
public class PlaylistCompleteEvent implements Event {
}
