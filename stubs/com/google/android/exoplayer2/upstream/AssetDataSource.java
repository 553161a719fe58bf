// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.upstream.AssetDataSource:
// reads media from the app's assets (the stand-in reads none, so it keeps no context).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class AssetDataSource implements DataSource {
    public AssetDataSource(Context context) {
    }
}
