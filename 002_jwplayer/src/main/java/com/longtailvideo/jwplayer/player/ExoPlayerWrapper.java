/*
 * Adapts a SimpleExoPlayer to the Player2 interface. Most playback calls pass straight through to
 * the player. Track choice is translated from a flat per-type index into an override on the
 * DefaultTrackSelector, found by renderer, group and track. The last requested index per type is
 * cached in fields, so getSelectedTrack reports it without asking the selector. The active flag is
 * set by start and cleared by stop, and it can also be cleared when text is turned off. The
 * surface is remembered so refreshVideoSurface can reattach it, and release drops it before
 * releasing the player.
 */
package com.longtailvideo.jwplayer.player;

import android.os.Handler;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.longtailvideo.jwplayer.configuration.ExternalMetadata;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

public final class ExoPlayerWrapper implements Player2 {

    /**
     * Built once in the static initializer below, with a policy that accepts cookies only from the
     * server that set them.
     */
    private static final CookieManager COOKIE_MANAGER;

    public final SimpleExoPlayer exoPlayer;
    private final DefaultTrackSelector trackSelector;
    private final PlayerEvents events;

    /**
     * Only a flag for callers; nothing here passes it to the ExoPlayer instance.
     */
    private boolean active;
    /**
     * Kept so refreshVideoSurface can hand the same surface to the player again.
     */
    private Surface surface;

    /**
     * Audio starts at 0 by Java default, while video and text start at -1, the value
     * setTrackSelection treats as no explicit override.
     */
    private int audioTrackIndex;
    /**
     * Only updated for indices other than -1, so clearing the video override leaves the previous
     * index here for getSelectedTrack(0).
     */
    public int videoTrackIndex = -1;
    private int textTrackIndex = -1;

    ExoPlayerWrapper(SimpleExoPlayer simpleExoPlayer,
                     PlayerEvents events,
                     DefaultTrackSelector trackSelector) {
        this.exoPlayer = simpleExoPlayer;
        this.trackSelector = trackSelector;
        this.events = events;
    }

    public interface TimeHitCallback {
        void callbackTimeHit(ExternalMetadata externalMetadata);
    }

    /**
     * Sends a message that ExoPlayer delivers when playback reaches timeHitPosition, in
     * milliseconds, in the current window. The Handler is built on the calling thread's Looper, so
     * the callback runs on that thread. Since setDeleteAfterDelivery is false, the message is kept
     * and fires again each time playback passes the position, for example after seeking back. The
     * returned PlayerMessage lets the caller cancel it.
     */
    public PlayerMessage scheduleTimeHit(int timeHitPosition, ExternalMetadata externalMetadata, TimeHitCallback callback) {
        return this.exoPlayer
                .createMessage(
                        new PlayerMessage.Target() {
                            @Override
                            public void handleMessage(
                                    int messageType,
                                    Object payload
                            ) throws ExoPlaybackException {
                                // The message type and payload are ignored; the metadata captured
                                // at scheduling time is what reaches the callback.
                                callback.callbackTimeHit(externalMetadata);
                            }
                        })
                .setPosition(timeHitPosition)
                .setHandler(new Handler())
                .setDeleteAfterDelivery(false)
                .send();
    }

    public Timeline getTimeline() {
        return this.exoPlayer.getCurrentTimeline();
    }

    public int getPeriodIndex() {
        return this.exoPlayer.getCurrentPeriodIndex();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void seekTo(long position) {
        exoPlayer.seekTo(position);
    }

    @Override
    public void seekToDefaultPosition() {
        exoPlayer.seekToDefaultPosition();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean isPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public long getPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer reports C.TIME_UNSET when the duration is not known yet, and callers get 0 in
        // that case instead.
        return (exoPlayer.getDuration() == C.TIME_UNSET) ? 0 : exoPlayer.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        // ExoPlayer gives a value from 0 to 100.
        return exoPlayer.getBufferedPercentage();
    }

    public float getVolume() {
        return exoPlayer.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @NonNull
    @Override
    public PlayerEvents getEvents() {
        return events;
    }

    @NonNull
    @Override
    public List<Format> getTrackFormats(int type) {
        // Flattens every group of the renderer for this type into one list, group by group and
        // track by track, the same walk findTrackPair uses. The list is empty when tracks are not
        // mapped yet or no renderer has groups of this type.
        List<Format> formats = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo != null) {
            int rendererIndex = getRendererIndex(trackInfo, type);
            if (rendererIndex >= 0) {
                TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(rendererIndex);
                for (int i = 0; i < trackGroupArray.length; i++) {
                    TrackGroup trackGroup = trackGroupArray.get(i);
                    for (int j = 0; j < trackGroup.length; j++) {
                        formats.add(trackGroup.getFormat(j));
                    }
                }
            }
        }
        return formats;
    }

    @Override
    public void start() {
        // Only flips the flag; playback itself is driven by setPlayWhenReady.
        this.active = true;
    }

    @Override
    public void stop() {
        this.active = false;

    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    // Track types: 0 = video, 1 = audio, 2 = text
    @Override
    public void setTrackSelection(int type, int index) {
        // Each case follows the same steps: record the index, read the current mapped track info,
        // find the renderer, then build on the current parameters. An index of -1 clears that
        // renderer's overrides; any other index becomes a group and track override. Before tracks
        // are mapped the info is null, so only the cached index changes. For group sizes [2, 3],
        // index 3 selects group 1, track 1. An index past the last track makes findTrackPair
        // return null, and the parameters are set back unchanged.
        switch (type) {
            case 0:
                // A video index of -1 means automatic selection, so the last explicit index is
                // kept.
                if (index != -1) {
                    this.videoTrackIndex = index;
                }

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    int rendererIndex = getRendererIndex(mappedTrackInfo, 0);
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                    if (-1 == index) {
                        parametersBuilder.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                        if (trackGroups.length != 0) {
                            Pair<Integer, Integer> override = findTrackPair(index, trackGroups);
                            if (override != null) {
                                DefaultTrackSelector.SelectionOverride selectionOverride =
                                        new DefaultTrackSelector.SelectionOverride(override.first, override.second);
                                parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
                            }
                        }
                    }
                    // Applying the builder installs the new override, or the cleared state, on the
                    // selector.
                    trackSelector.setParameters(parametersBuilder);
                }
                return;
            case 1:
                this.audioTrackIndex = index;
                MappingTrackSelector.MappedTrackInfo audioTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (audioTrackInfo != null) {
                    int rendererIndex = getRendererIndex(audioTrackInfo, 1);
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                    if (-1 == index) {
                        parametersBuilder.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        TrackGroupArray trackGroups = audioTrackInfo.getTrackGroups(rendererIndex);
                        if (trackGroups.length != 0) {
                            Pair<Integer, Integer> override = findTrackPair(index, trackGroups);
                            if (override != null) {
                                DefaultTrackSelector.SelectionOverride selectionOverride =
                                        new DefaultTrackSelector.SelectionOverride(override.first, override.second);
                                parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
                            }
                        }
                    }
                    trackSelector.setParameters(parametersBuilder);
                }
                return;
            case 2:
                this.textTrackIndex = index;
                MappingTrackSelector.MappedTrackInfo textTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (textTrackInfo != null) {
                    int rendererIndex = getRendererIndex(textTrackInfo, 2);
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                    if (-1 == index) {
                        //turn it off
                        this.active = false;
                        parametersBuilder.clearSelectionOverrides(rendererIndex);
                    } else if (rendererIndex >= 0) {
                        TrackGroupArray trackGroups = textTrackInfo.getTrackGroups(rendererIndex);
                        if (trackGroups.length != 0) {
                            Pair<Integer, Integer> override = findTrackPair(index, trackGroups);
                            if (override != null) {
                                DefaultTrackSelector.SelectionOverride selectionOverride =
                                        new DefaultTrackSelector.SelectionOverride(override.first, override.second);
                                parametersBuilder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
                            }
                        }
                    }
                    trackSelector.setParameters(parametersBuilder);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public int getSelectedTrack(int type) {
        // Returns the cached index from the last setTrackSelection call, not what the selector
        // actually chose; unknown types give 0.
        int currentlySelected;
        switch (type) {
            case 0:
                currentlySelected = this.videoTrackIndex;
                break;
            case 2:
                currentlySelected = this.textTrackIndex;
                break;
            case 1:
                currentlySelected = this.audioTrackIndex;
                break;
            default:
                currentlySelected = 0;
                break;
        }

        return currentlySelected;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        // Stored first so refreshVideoSurface can reattach the same surface later.
        this.exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void refreshVideoSurface() {
        // Useful after the player drops its surface; after release the stored surface is null, so
        // this detaches video output.
        this.exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void release() {
        // Cleared so a later refreshVideoSurface cannot reattach a surface to a released player.
        surface = null;
        exoPlayer.release();
    }

    public void addMetadataOutput(MetadataOutput metadataOutput) {
        exoPlayer.addMetadataOutput(metadataOutput);
    }

    static {
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the host that sent
        // them.
        COOKIE_MANAGER = new CookieManager();
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    // Maps the wrapper's track type (0 = video, 1 = audio, 2 = text) to ExoPlayer's renderer type
    private static int getRendererType(int type) {
        // Any type other than 0, 1 or 2 maps to the metadata renderer type.
        if (type == 0) {
            return C.TRACK_TYPE_VIDEO;
        } else if (type == 1) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (type == 2) {
            return C.TRACK_TYPE_TEXT;
        }
        return C.TRACK_TYPE_METADATA;
    }

    private static Pair<Integer, Integer> findTrackPair(int index, TrackGroupArray trackGroups) {
        // Counts slots across groups in order: each track is one slot, and an empty group still
        // takes one slot, mapped to track 0. For group lengths [2, 0, 3], index 2 gives (1, 0) and
        // index 3 gives (2, 0). A negative index, or one at or past the slot count, gives null.
        int currentIndex = 0;
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup group = trackGroups.get(i);
            if (group.length > 0) {
                for (int j = 0; j < group.length; j++) {
                    if (index == currentIndex) {
                        return new Pair<>(i, j);
                    }
                    currentIndex++;
                }
            } else {
                if (index == currentIndex) {
                    return new Pair<>(i, 0);
                }
                currentIndex++;
            }
        }
        return null;
    }

    private int getRendererIndex(MappingTrackSelector.MappedTrackInfo trackInfo, int type) {
        // Returns the first renderer whose type matches and that has at least one mapped group. A
        // matching renderer with no groups is skipped, and -1 means no renderer of this type has
        // tracks.
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                int trackType = getRendererType(type);
                if (trackType == exoPlayer.getRendererType(i)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
