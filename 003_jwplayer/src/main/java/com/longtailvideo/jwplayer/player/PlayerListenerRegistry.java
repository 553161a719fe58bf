/*
 * Groups the registration calls for playback event listeners, with an add and remove pair for each
 * kind except ads.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.longtailvideo.jwplayer.playback.AdListener;
import com.longtailvideo.jwplayer.playback.PlaybackCallback;
import com.longtailvideo.jwplayer.playback.VideoListener;
import com.longtailvideo.jwplayer.playback.MetadataListener;
import com.longtailvideo.jwplayer.playback.ViewListener;

public interface PlayerListenerRegistry {

    /**
     * Ads have a single setter and no matching remove, unlike the other listener kinds.
     */
    void setAdListener(AdListener adListener);

    void addVideoListener(VideoListener videoListener);

    void removeVideoListener(VideoListener videoListener);

    void addViewListener(ViewListener viewListener);

    void removeViewListener(ViewListener viewListener);

    void addMetadataListener(MetadataListener metadataListener);

    void removeMetadataListener(MetadataListener metadataListener);

    /**
     * Text listeners are typed as PlaybackCallback rather than a dedicated listener interface.
     */
    void addTextListener(PlaybackCallback playbackCallback);

    void removeTextListener(PlaybackCallback playbackCallback);

    /**
     * Takes ExoPlayer's AnalyticsListener type directly.
     */
    void addAnalyticsListener(AnalyticsListener analyticsListener);

    void removeAnalyticsListener(AnalyticsListener analyticsListener);
}
