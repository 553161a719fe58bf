// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.upstream.DataSource.
package com.google.android.exoplayer2.upstream;

/**
 * Lacks ExoPlayer's open, read and close.
 */
public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }
}
