/*
 * Bundles the per-view button state. All fields are final references fixed at construction, and
 * only the contents of the id set change, through code elsewhere.
 */
package com.longtailvideo.jwplayer.extensions.api;

import com.longtailvideo.jwplayer.core.WebViewScriptExecutor;
import com.longtailvideo.jwplayer.core.bridge2.CustomButtonBridge;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;

import java.util.HashSet;
import java.util.Set;

/**
 * What a player view needs for its custom buttons (JWPlayerView.addButton/removeButton): the ids
 * in use, the bridge that the buttons' clicks come through, the script executor that adds and
 * removes them in the page, and the page's asset cache that lets a local image file be served.
 */
public final class CustomButtonManager {
    /**
     * A hash set, so an id appears at most once and iteration order is unspecified; it starts
     * empty for each manager.
     */
    public final Set<String> buttonIds = new HashSet<>();
    public final CustomButtonBridge customButtonBridge;
    public final WebViewScriptExecutor jsExecutor;
    public final InterceptingWebViewClient assetCache;

    public CustomButtonManager(CustomButtonBridge customButtonBridge, WebViewScriptExecutor jsExecutor,
                               InterceptingWebViewClient assetCache) {
        this.customButtonBridge = customButtonBridge;
        this.jsExecutor = jsExecutor;
        this.assetCache = assetCache;
    }
}
