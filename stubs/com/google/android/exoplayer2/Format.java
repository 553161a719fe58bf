// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.Format: a track's
// format, with the public fields the library reads.
package com.google.android.exoplayer2;

public final class Format {
    public final String id;
    public final String label;
    public final String language;
    public final String sampleMimeType;
    public final int width;
    public final int height;
    public final int bitrate;
    /**
     * These three are fixed at -1, ExoPlayer's Format.NO_VALUE, whereas ExoPlayer's Format carries
     * the track's own values.
     */
    public final float frameRate = -1f;
    public final int channelCount = -1;
    public final int sampleRate = -1;

    public Format(String id, String label, String language, String sampleMimeType,
                  int width, int height, int bitrate) {
        this.id = id;
        this.label = label;
        this.language = language;
        this.sampleMimeType = sampleMimeType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
