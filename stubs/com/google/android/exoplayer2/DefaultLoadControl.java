// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.DefaultLoadControl.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
