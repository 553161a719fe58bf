// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist: the playlist's start time,
// end tag and raw tag lines.
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.List;

public final class HlsMediaPlaylist {
    public final long startTimeUs;
    public final boolean hasEndTag;
    public final List<String> tags;

    public HlsMediaPlaylist(long startTimeUs, boolean hasEndTag, List<String> tags) {
        this.startTimeUs = startTimeUs;
        this.hasEndTag = hasEndTag;
        this.tags = tags;
    }
}
