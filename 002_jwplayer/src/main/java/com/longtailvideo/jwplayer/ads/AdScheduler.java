/*
 * Declares the calls a player makes on an ad scheduler: set up ads for a playlist and cue points,
 * move to the next break, and ask whether content may play or whether a post-roll remains.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public interface AdScheduler {
    void advance();

    boolean canPlayContent();

    boolean hasPlayedPostroll();

    boolean hasPostroll();

    /**
     * @return whether an ad break of this schedule is under way
     */
    boolean isActive();

    boolean isReady();

    void onContentComplete();

    void release();

    void schedule(AdvertisingBase advertisingConfig, List<PlaylistItem> playlist);

    void setCuePoints(List<Float> cuePoints);
}
