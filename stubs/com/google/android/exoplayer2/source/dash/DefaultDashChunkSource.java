// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource implements DashChunkSource {

    /**
     * This stub creates no chunk sources, unlike the library's factory.
     */
    public static final class Factory implements DashChunkSource.Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
