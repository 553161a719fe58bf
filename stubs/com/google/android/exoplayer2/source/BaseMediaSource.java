// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.source.BaseMediaSource:
// the media's URI and the data source factory its loads go through, which the stand-in player
// reads when it prepares the source.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

public abstract class BaseMediaSource implements MediaSource {
    /**
     * The library's BaseMediaSource has neither of these public fields.
     */
    public final Uri uri;
    public final DataSource.Factory dataSourceFactory;

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The stand-in reports no load events, so the listener is not kept. */
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    }
}
