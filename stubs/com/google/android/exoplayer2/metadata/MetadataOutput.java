// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.MetadataOutput.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
