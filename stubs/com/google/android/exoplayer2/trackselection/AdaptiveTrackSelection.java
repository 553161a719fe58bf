// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection implements TrackSelection {

    public static final class Factory implements TrackSelection.Factory {
    }
}
