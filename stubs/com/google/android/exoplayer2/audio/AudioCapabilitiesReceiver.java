// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver: tells its listener when the
// audio output's capabilities change (the stand-in's device never changes them).
package com.google.android.exoplayer2.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
    }

    /**
     * Always gives the default capabilities and never calls the listener, unlike the library,
     * which reads the device's.
     */
    public AudioCapabilities register() {
        return AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
    }

    public void unregister() {
    }
}
