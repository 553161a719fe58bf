// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.source.dash.manifest.DashManifest.
package com.google.android.exoplayer2.source.dash.manifest;

public class DashManifest {
    public final boolean dynamic;

    public DashManifest(boolean dynamic) {
        this.dynamic = dynamic;
    }
}
