// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.hls.HlsMediaSource: an HLS playlist.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends BaseMediaSource {
    public final boolean allowChunklessPreparation;

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, boolean allowChunklessPreparation) {
        super(uri, dataSourceFactory);
        this.allowChunklessPreparation = allowChunklessPreparation;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private boolean allowChunklessPreparation;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * This stub's setter still takes effect after createMediaSource has been called, while the
         * library's factory throws at that point.
         */
        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            this.allowChunklessPreparation = allowChunklessPreparation;
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory, allowChunklessPreparation);
        }
    }
}
