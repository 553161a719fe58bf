/*
 * Relays safe-region results from JavaScript to PlayerControls. Each call is posted onto the
 * supplied Handler's thread, because JavaScript interface methods run on a WebView background
 * thread.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.PlayerControls;

public final class SafeRegionBridge {

    private Handler handler;
    public PlayerControls player;

    public SafeRegionBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public final void onSafeRegion(final String region) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads player when the Runnable runs, not when onSafeRegion was called.
                player.onSafeRegionResult(region);
            }
        });
    }
}
