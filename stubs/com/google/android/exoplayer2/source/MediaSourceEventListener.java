// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.MediaSourceEventListener (no callback is read).
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
