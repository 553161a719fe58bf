/*
 * Connects one SimpleExoPlayer to the player's own listener types and forwards its events to them.
 * The constructor registers this object with the player as metadata, text, event and video
 * listener, so events flow from the moment it is built. Player state, track, error, video size and
 * first-frame events go to every PlayerListener. Cues, timeline changes and playback parameter
 * changes each go to their own list, and metadata goes to one optional listener. Analytics
 * listeners are not stored here but handed straight to the player.
 */
package com.longtailvideo.jwplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.longtailvideo.jwplayer.listeners.TimelineListener;
import com.longtailvideo.jwplayer.listeners.MetadataListener;
import com.longtailvideo.jwplayer.listeners.PlaybackParametersListener;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.listeners.CueListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class forwards ExoPlayer's player events to the registered listeners.
 */
public final class PlayerEventDispatcher implements Player.EventListener, MetadataOutput,
        TextOutput, VideoListener, PlayerEvents {

    /**
     * Kept only to add and remove analytics listeners on the player after construction.
     */
    @NonNull
    private final SimpleExoPlayer player;

    /**
     * Copy-on-write lists let a listener add or remove listeners during a dispatch without
     * disturbing the loop in progress. They allow duplicates, so a listener added twice gets each
     * event twice, and one remove call takes out one copy.
     */
    @NonNull
    private final CopyOnWriteArrayList<PlayerListener> playerStateListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final CopyOnWriteArrayList<PlaybackParametersListener> playbackParamListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final CopyOnWriteArrayList<CueListener> cueListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final CopyOnWriteArrayList<TimelineListener> timelineListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds a single listener. setListener replaces any earlier one, and passing null stops
     * metadata forwarding.
     */
    @Nullable
    private MetadataListener listener;

    /**
     * No method in this class removes these registrations, so this object keeps receiving player
     * events for as long as the player keeps it.
     */
    PlayerEventDispatcher(@NonNull SimpleExoPlayer player, @NonNull PlayerEventListener playerEventListener) {
        this.player = player;

        this.player.addMetadataOutput(this);
        this.player.addTextOutput(this);
        this.player.addListener(this);
        this.player.addVideoListener(this);
        // This listener is attached directly to the player rather than put in
        // playerStateListeners. It therefore gets ExoPlayer's own callbacks, including those this
        // class leaves empty.
        this.player.addListener(playerEventListener);
    }

    @Override
    public final void setListener(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    public final void addPlaybackParamListener(PlaybackParametersListener listener) {
        playbackParamListeners.add(listener);
    }

    @Override
    public final void removePlaybackParamListener(PlaybackParametersListener listener) {
        playbackParamListeners.remove(listener);
    }

    @Override
    public final void addCueListener(CueListener listener) {
        cueListeners.add(listener);
    }

    @Override
    public final void removeCueListener(CueListener listener) {
        cueListeners.remove(listener);
    }

    @Override
    public final void addTimelineListener(TimelineListener listener) {
        timelineListeners.add(listener);
    }

    @Override
    public final void removeTimelineListener(TimelineListener listener) {
        timelineListeners.remove(listener);
    }

    @Override
    public final void addPlayerStateListener(PlayerListener listener) {
        playerStateListeners.add(listener);
    }

    @Override
    public final void removePlayerStateListener(PlayerListener listener) {
        playerStateListeners.remove(listener);
    }

    /**
     * The listener must be the same instance later passed to removeAnalyticsListener, because the
     * player, not this class, tracks it.
     */
    @Override
    public final void addAnalyticsListener(AnalyticsListener listener) {
        player.addAnalyticsListener(listener);
    }

    @Override
    public final void removeAnalyticsListener(AnalyticsListener listener) {
        player.removeAnalyticsListener(listener);
    }

    /**
     * The change reason is dropped. Listeners receive only the timeline and a manifest that may be
     * null.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        for (TimelineListener listener : timelineListeners) {
            listener.onTimelineChanged(timeline, manifest);
        }
    }

    /**
     * The track groups and selections are dropped. Listeners only learn that tracks changed and
     * must ask the player for the details.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        for (PlayerListener listener : playerStateListeners) {
            listener.onTracksChanged();
        }
    }

    /**
     * Loading changes are ignored. The repeat, shuffle, discontinuity and seek callbacks below are
     * ignored too.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (PlayerListener listener : playerStateListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * The ExoPlaybackException reaches listeners through a method typed to a plain Exception.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (PlayerListener listener : playerStateListeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {
        for (PlaybackParametersListener listener : playbackParamListeners) {
            listener.onPlaybackParametersChanged(params);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerListener listener : playerStateListeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        for (PlayerListener listener : playerStateListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // With no metadata listener set, the event is dropped.
        if (listener != null) {
            listener.onMetadata(metadata);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // The cue list is passed on unchanged to each listener in the order they were added.
        for (CueListener listener : cueListeners) {
            listener.onCues(cues);
        }
    }
}
