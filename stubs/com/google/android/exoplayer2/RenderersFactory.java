// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.RenderersFactory.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
