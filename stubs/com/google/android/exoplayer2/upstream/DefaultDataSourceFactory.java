// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.upstream.DefaultDataSourceFactory: its sources come from the wrapped
// (network) factory; the stand-in opens no local URIs of its own.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        // Context and listener are dropped; ExoPlayer's factory hands the listener to the sources
        // it makes.
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return baseDataSourceFactory.createDataSource();
    }
}
