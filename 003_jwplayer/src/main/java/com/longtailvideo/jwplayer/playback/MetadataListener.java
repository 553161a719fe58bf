package com.longtailvideo.jwplayer.playback;

/**
 * Listener for stream metadata, added through PlayerListenerRegistry.
 */
public interface MetadataListener {
}
