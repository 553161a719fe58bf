/*
 * Declares what a playback engine offers its controller: lifecycle and transport control,
 * position, duration and rate queries, per-renderer track selection and formats, the output
 * surface, and access to ExoPlayer's Timeline and metadata output.
 */
package com.longtailvideo.jwplayer.player;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;

import java.util.List;

public interface PlaybackEngine {

    void prepare();

    void play();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    boolean isBuffering();

    long getPosition();

    long getDuration();

    void setPlaybackRate(float speed);

    float getPlaybackRate();

    void setVolume(float volume);

    void seekTo(long position);

    int getPlaybackState();

    void setSelectedTrack(int renderer, int track);

    int getRendererState(int trackRendererType);

    void setPlayWhenReady(boolean playWhenReady);

    void setSurface(Surface surface);

    @NonNull
    List<Format> getFormats(int rendererIndex);

    @NonNull
    PlayerListenerRegistry getListenerRegistry();

    Timeline getTimeline();

    int getCurrentWindowIndex();

    void setMetadataOutput(MetadataOutput output);
}
