// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.id3.BinaryFrame.
package com.google.android.exoplayer2.metadata.id3;

public final class BinaryFrame extends Id3Frame {
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
