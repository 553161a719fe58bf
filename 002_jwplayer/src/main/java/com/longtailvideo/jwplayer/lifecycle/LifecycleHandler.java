/*
 * Gathers three roles in one type: it extends PlayerCallbacks and implements the view lifecycle
 * listener and the core loader's manifest listener. A single instance can therefore be registered
 * with the view, with the loader and as the player callbacks. LifecycleHandlerFactory is where
 * instances are made.
 */
package com.longtailvideo.jwplayer.lifecycle;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.common.PlayerCallbacks;
import com.longtailvideo.jwplayer.core.loader.CoreLoader;
import com.longtailvideo.jwplayer.core.loader.StatusResult;

/**
 * The one object that follows a player view through its life: the view's lifecycle, the core
 * files' update, and the {@link PlayerCallbacks}.
 */
public class LifecycleHandler extends PlayerCallbacks implements JWPlayerView.ViewLifecycleListener,
        CoreLoader.ManifestListener {

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onManifestStart(byte flags) {
    }

    @Override
    public void onManifestFailed(StatusResult result) {
    }
}
