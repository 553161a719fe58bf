package com.longtailvideo.jwplayer.playback;

/**
 * Listener for ad playback, set through PlayerListenerRegistry.setAdListener.
 */
public interface AdListener {
}
