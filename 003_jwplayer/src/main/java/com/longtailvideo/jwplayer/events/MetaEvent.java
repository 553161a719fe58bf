package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.meta.Metadata;

/**
 * Dispatched when tracks present in the media stream are detected.
 * Includes any metadata present in the media item.
 */
public class MetaEvent implements Event {
    /**
     * Stream metadata as passed in. The getter promises non-null, so construction needs a real
     * object.
     */
    private final Metadata metadata;

    /**
     * Constructor
     *
     * @param metadata The media item metadata
     */
    public MetaEvent(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * A Metadata object, representing playlist metadata
     *
     * @return The playlist metadata
     */
    @NonNull
    public Metadata getMetadata() {
        return metadata;
    }
}
