// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.LoadControl.
package com.google.android.exoplayer2;

public interface LoadControl {
}
