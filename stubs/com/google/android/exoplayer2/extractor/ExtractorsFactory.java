// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.extractor.ExtractorsFactory.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
