/*
 * Exposes a session's ExoPlayer PlayerControl, position, duration and buffer percentage.
 */
package com.longtailvideo.jwplayer.playback;

import com.google.android.exoplayer.util.PlayerControl;

public interface PlaybackSession {
    /**
     * Callbacks for state, error and video-size changes, delivered to the listener given to
     * setListener.
     */
    interface PlaybackListener {
        void onStateChanged(boolean ready, int playbackState);
        void onError(Exception e);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    PlayerControl getPlayerControl();
    long getCurrentPosition();
    long getDuration();
    void setListener(PlaybackListener listener);
    int getBufferPercentage();
}
