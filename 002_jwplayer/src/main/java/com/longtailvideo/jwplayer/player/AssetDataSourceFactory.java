/*
 * Supplies ExoPlayer with data sources that read the app's bundled assets, each built around the
 * stored Context.
 */
package com.longtailvideo.jwplayer.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;

final class AssetDataSourceFactory implements DataSource.Factory {

    final Context context;

    AssetDataSourceFactory(Context context) {
        this.context = context;
    }

    @Override
    public final DataSource createDataSource() {
        // Each call builds a new instance, so callers never share one data source.
        return new AssetDataSource(this.context);
    }
}
