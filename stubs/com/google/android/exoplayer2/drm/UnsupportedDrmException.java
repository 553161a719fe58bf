// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.drm.UnsupportedDrmException.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
}
