package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Decides when ad breaks are requested and started relative to content. Each implementation takes
 * its schedule from a different source.
 */
public interface AdScheduler {
    void advance();

    boolean canPlayContent();

    boolean hasPlayedPreRoll();

    boolean hasPreRoll();

    boolean isReady();

    void onContentStart();

    void release();

    void schedule(AdvertisingBase advertisingConfig, List<PlaylistItem> playlist);

    void setCuePoints(List<Float> cuePoints);
}
