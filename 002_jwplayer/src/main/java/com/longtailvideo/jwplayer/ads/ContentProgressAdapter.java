/*
 * Feeds IMA the content position and duration so it can tell when ad breaks are due. It reports
 * not-ready while an ad plays or when content is not loaded.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.Player2;

/**
 * This class provides content progress information to IMA, in order to decide which ads should
 * be shown.
 */
public final class ContentProgressAdapter implements ContentProgressProvider {
    private ControlBarObserver mediaLoader;
    /**
     * Assigned from outside after construction, and until then every poll returns not-ready.
     */
    public ImaAdPlayer adPlayer;


    public ContentProgressAdapter(ControlBarObserver holder) {
        mediaLoader = holder;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        Player2 player = mediaLoader.getPlayer();
        // A zero duration counts as not ready, so IMA never receives a 0/0 progress update.
        if (adPlayer != null && !adPlayer.active && player!= null && player.getDuration()!=0) {
            return new VideoProgressUpdate(player.getPosition(), player.getDuration());
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }
}
