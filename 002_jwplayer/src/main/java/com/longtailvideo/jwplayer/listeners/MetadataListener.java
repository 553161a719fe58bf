/*
 * Single-method callback; each call carries one ExoPlayer Metadata object, which may hold several
 * entries.
 */
package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Receives the metadata (ID3 frames, event messages) found in the stream.
 */
public interface MetadataListener {
    void onMetadata(Metadata metadata);
}
