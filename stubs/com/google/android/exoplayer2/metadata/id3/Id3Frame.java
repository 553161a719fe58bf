// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.id3.Id3Frame.
package com.google.android.exoplayer2.metadata.id3;

public abstract class Id3Frame {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
