/*
 * Per-player registry of listeners, reached through Player2.getEvents. Each listener kind has an
 * add method and a matching remove method, except metadata.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.listeners.TimelineListener;
import com.longtailvideo.jwplayer.listeners.MetadataListener;
import com.longtailvideo.jwplayer.listeners.PlaybackParametersListener;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.listeners.CueListener;

/**
 * The listener lists of one player: state, playback parameters, cues, timeline, metadata and
 * analytics.
 */
public interface PlayerEvents {
    /**
     * Metadata has a single slot set here rather than an add/remove pair, and no remove method
     * exists for it.
     */
    void setListener(MetadataListener listener);

    void addPlaybackParamListener(PlaybackParametersListener listener);

    void removePlaybackParamListener(PlaybackParametersListener listener);

    void addCueListener(CueListener listener);

    void removeCueListener(CueListener listener);

    void addTimelineListener(TimelineListener listener);

    void removeTimelineListener(TimelineListener listener);

    void addPlayerStateListener(PlayerListener listener);

    void removePlayerStateListener(PlayerListener listener);

    /**
     * Takes the ExoPlayer analytics interface itself, so analytics events reach the caller in
     * ExoPlayer's own types.
     */
    void addAnalyticsListener(AnalyticsListener listener);

    void removeAnalyticsListener(AnalyticsListener listener);
}
