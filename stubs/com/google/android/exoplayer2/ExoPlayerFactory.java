// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // The context, renderers factory and load control are not used, whereas ExoPlayer builds
        // its renderers and buffering from them.
        return new SimpleExoPlayer(trackSelector, drmSessionManager);
    }
}
