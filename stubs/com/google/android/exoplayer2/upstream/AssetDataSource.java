// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.upstream.AssetDataSource:
// reads media from the app's assets.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class AssetDataSource implements DataSource {
    public final Context context;

    public AssetDataSource(Context context) {
        this.context = context;
    }
}
