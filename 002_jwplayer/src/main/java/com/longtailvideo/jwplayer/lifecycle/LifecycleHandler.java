package com.longtailvideo.jwplayer.lifecycle;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.common.PlayerCallbacks;
import com.longtailvideo.jwplayer.core.loader.CoreLoader;
import com.longtailvideo.jwplayer.core.loader.StatusResult;

/**
 * Follows one player view through its life for the player's analytics: besides the
 * {@link PlayerCallbacks}, it reports the view created ("vc"), resumed ("vr") and paused ("vp"),
 * and the core files' update started ("ms") or failed ("mf").
 */
public class LifecycleHandler extends PlayerCallbacks implements JWPlayerView.ViewLifecycleListener,
        CoreLoader.ManifestListener {

    @Override
    public void onCreate() {
        reporter.report("vc");
    }

    @Override
    public void onPause2() {
        reporter.report("vp");
    }

    @Override
    public void onResume2() {
        reporter.report("vr");
    }

    @Override
    public void onManifestStart(byte flags) {
        reporter.report("ms");
    }

    @Override
    public void onManifestFailed(StatusResult result) {
        reporter.report("mf");
    }
}
