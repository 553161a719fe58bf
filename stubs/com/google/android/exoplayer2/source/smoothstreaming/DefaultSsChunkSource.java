// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Its Factory only stores the data source factory and creates no chunk sources, unlike
 * ExoPlayer's.
 */
public final class DefaultSsChunkSource implements SsChunkSource {

    public static final class Factory implements SsChunkSource.Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
