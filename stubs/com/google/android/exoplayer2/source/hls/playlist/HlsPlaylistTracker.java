// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker:
// only its failure for a live playlist that stopped being updated.
package com.google.android.exoplayer2.source.hls.playlist;

import java.io.IOException;

public interface HlsPlaylistTracker {

    final class PlaylistStuckException extends IOException {
        public PlaylistStuckException(String url) {
            super(url);
        }
    }
}
