// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.Metadata: a list
// of metadata entries (ID3 frames, event messages).
package com.google.android.exoplayer2.metadata;

public final class Metadata {

    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
