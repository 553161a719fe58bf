/*
 * Declares the controller that configures playback, builds and exposes a PlaybackEngine, manages
 * event listeners and reports a session identifier.
 */
package com.longtailvideo.jwplayer.player;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.playback.PlayerEventListener;

import java.util.Map;

public interface PlayerController {

    void initialize();

    void destroy();

    void setRequestHeaders(Map<String, String> requestHeaders);

    /**
     * Takes the core package's PlayerController, a different type with the same simple name as
     * this interface, so it is fully qualified.
     */
    void setPlayerStateListener(com.longtailvideo.jwplayer.core.PlayerController playerStateListener);

    void addPlayerEventListener(PlayerEventListener playerEventListener);

    void removePlayerEventListener(PlayerEventListener playerEventListener);

    void reset();

    void releaseResources();

    void setConfig(PlayerConfig config);

    /**
     * The parameter is ExoPlayer's AnalyticsListener, named in full because it is not imported.
     */
    void setAnalyticsListener(com.google.android.exoplayer2.analytics.AnalyticsListener playerStateAnalytics);

    /**
     * Builds an engine from a start quality, content-protection and secure-surface settings, a
     * surface size, an error-detail map and the initial playback speed.
     */
    PlaybackEngine createPlaybackEngine(String startQuality,
                                        boolean isStreamProtected,
                                        long protectedContentTimeOut,
                                        boolean enableSecureSurface,
                                        int videoSurfaceSize,
                                        Map<String, String> playerErrorDetails,
                                        float playbackSpeed);

    void setAutoPlay(boolean autoPlay);

    PlaybackEngine getPlaybackEngine();

    String getSessionId();
}
