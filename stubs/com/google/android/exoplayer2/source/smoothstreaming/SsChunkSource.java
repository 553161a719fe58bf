// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.
package com.google.android.exoplayer2.source.smoothstreaming;

public interface SsChunkSource {
    interface Factory {
    }
}
