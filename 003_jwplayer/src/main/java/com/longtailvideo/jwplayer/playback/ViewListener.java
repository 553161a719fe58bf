package com.longtailvideo.jwplayer.playback;

/**
 * Listener for the player view, added through PlayerListenerRegistry.
 */
public interface ViewListener {
}
