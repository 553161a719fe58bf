// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.Timeline.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
