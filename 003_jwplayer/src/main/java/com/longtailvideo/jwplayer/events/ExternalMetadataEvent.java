package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.configuration.ExternalMetadata;

/**
 * Carries an {@link ExternalMetadata} object.
 */
public class ExternalMetadataEvent {
    /**
     * Does not implement Event. It only wraps the supplied metadata and hands back the same
     * reference.
     */
    private ExternalMetadata externalMetadata;

    /**
     * Constructor
     * @param externalMetadata The external metadata
     */
    public ExternalMetadataEvent(ExternalMetadata externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    public ExternalMetadata getExternalMetadata() {
        return externalMetadata;
    }
}
