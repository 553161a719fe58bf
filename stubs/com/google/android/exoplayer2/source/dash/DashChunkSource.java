// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.dash.DashChunkSource.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
    interface Factory {
    }
}
