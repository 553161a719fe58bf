/*
 * Prepares a PlaybackSession from a url, with a preload position or with retries, headers and
 * start position.
 */
package com.longtailvideo.jwplayer.playback;

import java.util.Map;

public interface PlaybackProvider {
    String getSourceId();
    PlaybackSession prepare(String url, long preloadPosition);
    PlaybackSession prepare(String url, int retries, Map<String, String> httpHeaders, long startPosition);
    void setActive(boolean active);
    PlaybackSession getSession();
}
