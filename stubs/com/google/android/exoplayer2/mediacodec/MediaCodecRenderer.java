// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.mediacodec.MediaCodecRenderer:
// only its decoder initialization failure, which names the decoder that failed (or none).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {
        public final String decoderName;

        public DecoderInitializationException(String message, String decoderName) {
            super(message);
            this.decoderName = decoderName;
        }
    }
}
