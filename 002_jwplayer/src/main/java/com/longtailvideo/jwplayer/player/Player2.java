/*
 * Contract for one prepared native player. The int type taken by getTrackFormats,
 * setTrackSelection and getSelectedTrack uses the track numbering given in the type comment.
 * Listeners are attached through the PlayerEvents that getEvents returns, which is never null by
 * annotation, as is the format list.
 */
package com.longtailvideo.jwplayer.player;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * One prepared media player. Track types: 0 video, 1 audio, 2 text.
 */
public interface Player2 {
    void setPlaybackSpeed(float speed);

    void seekTo(long position);

    void seekToDefaultPosition();

    void setPlayWhenReady(boolean playWhenReady);

    boolean isPlayWhenReady();

    long getPosition();

    long getDuration();

    int getBufferedPercent();

    void setVolume(float volume);

    @NonNull
    PlayerEvents getEvents();

    @NonNull
    List<Format> getTrackFormats(int type);

    /**
     * Marks captions active; cues are shown only while active.
     */
    void start();

    void stop();

    boolean isActive();

    void setTrackSelection(int type, int index);

    int getSelectedTrack(int type);

    void setSurface(Surface surface);

    void refreshVideoSurface();

    void release();
}
