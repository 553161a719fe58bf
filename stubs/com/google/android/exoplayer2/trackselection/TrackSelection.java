// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.TrackSelection.
package com.google.android.exoplayer2.trackselection;

/**
 * Declares none of ExoPlayer's selection methods.
 */
public interface TrackSelection {
    interface Factory {
    }
}
