// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
