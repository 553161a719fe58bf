/*
 * Contract for the object that owns the native player behind the provider. preparePlayer2 builds a
 * Player2 for a media URL, after which getPlayer and getMediaUrl report the current one.
 * PlayerCreatedListeners are told of each player that is created; callers pair
 * addPlayerEventListener with removePlayerEventListener. Caption style, the analytics listener and
 * request headers are handed in through setters, and the surface pair drops or rebuilds the video
 * output.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.listeners.PlayerCreatedListener;

import java.util.Map;

/**
 * Builds and releases the media player for the provider and keeps its captions in style.
 */
public interface ControlBarObserver {
    Player2 preparePlayer2(String mediaUrl, boolean playWhenReady, long startTime, boolean callback,
                           int contentType, Map<String, String> headers, float playbackSpeed);

    void onPlaybackStopped();

    void onPlaybackEnded();

    void release(boolean dueToPlaylistItem);

    void setPlayerControls(PlayerControls controls);

    void applyCaptionStyle(PlayerConfig config);

    void setAnalyticsListener(AnalyticsListener listener);

    void setRequestHeaders(Map<String, String> headers);

    void addPlayerEventListener(PlayerCreatedListener listener);

    void removePlayerEventListener(PlayerCreatedListener listener);

    Player2 getPlayer();

    String getMediaUrl();

    void onDestroy();

    void onResume();

    /**
     * Builds the video surface now if none is built; a prepared player builds it otherwise.
     */
    void initializeSurface();

    /**
     * Removes the video surface; none is built again until {@link #initializeSurface()}.
     */
    void destroySurface();
}
