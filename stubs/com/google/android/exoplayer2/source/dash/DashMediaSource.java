// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.dash.DashMediaSource: a DASH presentation; its segments
// load through the chunk source's data source factory.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends BaseMediaSource {

    private DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static final class Factory {
        private final DashChunkSource.Factory chunkSourceFactory;

        public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            // Any chunk source factory but DefaultDashChunkSource.Factory fails this cast, and the
            // manifest factory goes unused; the library accepts both.
            return new DashMediaSource(uri, ((DefaultDashChunkSource.Factory) chunkSourceFactory).dataSourceFactory);
        }
    }
}
