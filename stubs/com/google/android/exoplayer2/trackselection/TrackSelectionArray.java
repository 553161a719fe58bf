// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

/**
 * Holds no selections, unlike ExoPlayer's array of them.
 */
public final class TrackSelectionArray {
}
