package com.longtailvideo.jwplayer.core.bridge;

/**
 * A web-to-native event bridge registered on the WebView. Its script subscribes the web player's
 * events and forwards them to the bridge.
 */
public interface EventHandler {
    /**
     * @return JavaScript that subscribes this bridge to its events, run with the player setup
     */
    String getScript();
}
