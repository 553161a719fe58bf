// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener.
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
    default void onDrmKeysLoaded() {
    }

    default void onDrmSessionManagerError(Exception error) {
    }
}
