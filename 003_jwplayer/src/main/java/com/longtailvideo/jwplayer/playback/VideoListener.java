package com.longtailvideo.jwplayer.playback;

/**
 * Listener for video output, added through PlayerListenerRegistry.
 */
public interface VideoListener {
}
