// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.Format.
package com.google.android.exoplayer2;

public final class Format {
}
