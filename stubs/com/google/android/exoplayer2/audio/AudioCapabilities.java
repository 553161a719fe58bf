// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.audio.AudioCapabilities.
package com.google.android.exoplayer2.audio;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();
}
