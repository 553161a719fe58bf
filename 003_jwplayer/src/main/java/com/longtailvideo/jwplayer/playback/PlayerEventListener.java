package com.longtailvideo.jwplayer.playback;

/**
 * Listener for player events, added through player.PlayerController.
 */
public interface PlayerEventListener {
}
