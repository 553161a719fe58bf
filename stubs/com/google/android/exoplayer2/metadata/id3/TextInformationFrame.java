// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.id3.TextInformationFrame.
package com.google.android.exoplayer2.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }
}
