package com.longtailvideo.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.player.MediaLoader;

/**
 * This class provides content progress information to IMA, in order to decide which ads should
 * be shown.
 */
public final class ContentProgressAdapter implements ContentProgressProvider {
    private MediaLoader mediaLoader;
    public AdPlayerAdapter adState;


    public ContentProgressAdapter(MediaLoader holder) {
        mediaLoader = holder;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        AdMediaPlayer player = mediaLoader.player;
        if (adState != null && !adState.adActive && player!= null && player.getCurrentPosition()!=-1) {
            return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }
}
