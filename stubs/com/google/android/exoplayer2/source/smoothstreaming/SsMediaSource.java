// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource: a SmoothStreaming
// presentation.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {

    private SsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class Factory {
        private final SsChunkSource.Factory chunkSourceFactory;

        public Factory(SsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            // Any chunk source factory but DefaultSsChunkSource.Factory fails this cast, and the
            // manifest factory goes unused; the library accepts both.
            return new SsMediaSource(uri, ((DefaultSsChunkSource.Factory) chunkSourceFactory).dataSourceFactory);
        }
    }
}
