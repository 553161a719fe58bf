package com.longtailvideo.jwplayer.util;

import com.google.android.exoplayer2.Format;

/**
 * Utilities for detecting captions formats for use while iterating through metadata from ExoPlayer.
 */
public final class CaptionFormats {

    public static boolean isCaptionFormat(Format format) {
        boolean ret = false;
        // Null format or null MIME type gives false. Matching is exact and case-sensitive against
        // these three types.
        if (format != null && format.sampleMimeType != null) {
            ret = format.sampleMimeType.equals("application/cea-608")
                || format.sampleMimeType.equals("application/cea-708")
                || format.sampleMimeType.equals("text/vtt");
        }
        return ret;
    }

    /**
     * Captions carried inside the video stream (CEA-608/708) rather than in a text track of their
     * own.
     */
    public static boolean isEmbedded(Format format) {
        return format != null && ("application/cea-608".equals(format.sampleMimeType)
                || "application/cea-708".equals(format.sampleMimeType));
    }
}
