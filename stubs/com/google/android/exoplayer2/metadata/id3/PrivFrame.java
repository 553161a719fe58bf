// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.id3.PrivFrame.
package com.google.android.exoplayer2.metadata.id3;

public final class PrivFrame extends Id3Frame {
    public final String owner;
    public final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }
}
