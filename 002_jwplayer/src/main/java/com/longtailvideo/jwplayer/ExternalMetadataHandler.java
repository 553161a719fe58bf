/*
 * Decides when each external metadata item of the current playlist item is delivered to the
 * registered listeners. Loading an item stores every entry as NOT_FIRED in metadataStates and asks
 * the player, via ExoPlayerWrapper.scheduleTimeHit, to call fireOrQueue at each entry's start
 * time. When that call arrives during playback the entry is fired at once; otherwise it is marked
 * QUEUED and fired by the next onPlay. A seek resets all statuses and queues the entries whose
 * window holds the seek offset. metadataStates and scheduledMessages are shared by all these paths
 * and are replaced together whenever a new list is set.
 */
package com.longtailvideo.jwplayer;

import com.google.android.exoplayer2.PlayerMessage;
import com.longtailvideo.jwplayer.configuration.ExternalMetadata;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.ExternalMetadataEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Class responsible for firing external metadata events at the right time.
 */
public final class ExternalMetadataHandler implements VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSeekListener {

    /**
     * NOT_FIRED is set on load and on seek, QUEUED when a start time passes while not playing or a
     * seek lands inside the window, and FIRED once listeners have been called.
     */
    enum MetadataStatus {
        NOT_FIRED,
        QUEUED,
        FIRED
    }

    /**
     * A CopyOnWriteArraySet lets fire iterate the listeners while others are added or removed, and
     * it holds a listener only once however often it is added.
     */
    Set<VideoPlayerEvents.OnExternalMetadataListener> externalMetadataListeners = new CopyOnWriteArraySet<>();

    /**
     * HashMap keys use ExternalMetadata equality, so two equal entries in a list share one status.
     */
    HashMap<ExternalMetadata, MetadataStatus> metadataStates = new HashMap<>();
    // Three phases:
    //  1 - When NOT playing, queue up.
    //  2 - When playing, fire immediately if not yet FIRED.
    //      Schedule new ones
    //  3 - When starting to play, fire if QUEUED
    private boolean playing = false;

    private WebPlayerController core;
    /**
     * These are cancelled and cleared in setMetadataList so that the start times of a previous
     * item no longer reach fireOrQueue.
     */
    private ArrayList<PlayerMessage> scheduledMessages = new ArrayList<>();
    private final ListenerRegistry<PlaylistEventType> playlistItemDispatcher;
    private final ListenerRegistry<VideoPlayerEvent> playDispatcher;
    private final ListenerRegistry<SeekEventType> seekDispatcher;

    /**
     * Creates new instance that will fire external metadata events on registered listeners.
     *
     * @param seekDispatcher         for subscribing for seek events
     * @param playlistItemDispatcher for subscribing for playlist events
     * @param playDispatcher         for subscribing for play events
     * @param core                   player controller
     */
    public ExternalMetadataHandler(ListenerRegistry<SeekEventType> seekDispatcher,
                                   ListenerRegistry<PlaylistEventType> playlistItemDispatcher,
                                   ListenerRegistry<VideoPlayerEvent> playDispatcher,
                                   WebPlayerController core) {
        this.playlistItemDispatcher = playlistItemDispatcher;
        this.playDispatcher = playDispatcher;
        this.seekDispatcher = seekDispatcher;

        this.playlistItemDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playDispatcher.addListener(VideoPlayerEvent.PLAY, this);
        this.seekDispatcher.addListener(SeekEventType.SEEK, this);
        this.core = core;
    }

    /**
     * Sets list of external metadata loaded for current item.
     *
     * @param metadataList list of external metadata
     */
    final void setMetadataList(List<ExternalMetadata> metadataList) {
        // Old statuses and messages go first, so a null or empty list leaves nothing tracked or
        // scheduled.
        metadataStates.clear();

        for (PlayerMessage pm : scheduledMessages) {
            pm.cancel();
        }
        scheduledMessages.clear();

        if (metadataList != null && metadataList.size() > 0) {
            for (ExternalMetadata em : metadataList) {
                metadataStates.put(em, MetadataStatus.NOT_FIRED);
            }

            scheduleAll();
        }
    }

    private void fireOrQueue(ExternalMetadata metaData) {
        if (playing) {
            // During playback, NOT_FIRED and QUEUED entries fire, while a FIRED entry is skipped.
            if (metadataStates.get(metaData) != MetadataStatus.FIRED) {
                fire(metaData);
            }
        } else {
            // The entry is marked QUEUED even if it was FIRED before, so the next onPlay delivers
            // it again.
            metadataStates.put(metaData, MetadataStatus.QUEUED);
        }
    }

    private void fire(ExternalMetadata metaData) {
        new StringBuilder("onExternalMetadata: Firing external metadata event: id: ").append(metaData.getId())
                .append(" windowStart: ").append(metaData.getStartTime()).append(" windowEnd: ")
                .append(metaData.getEndTime());
        // The status is set to FIRED before any listener runs.
        metadataStates.put(metaData, MetadataStatus.FIRED);
        ExternalMetadataEvent cpEvent = new ExternalMetadataEvent(metaData);
        for (VideoPlayerEvents.OnExternalMetadataListener listener : externalMetadataListeners) {
            listener.onMeta(cpEvent);
        }
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Playback is treated as stopped before the new list is loaded, so the new item's start
        // times queue until onPlay.
        this.playing = false;
        setMetadataList(event.getPlaylistItem().getExternalMetadata());
    }

    private void scheduleAll() {
        // Without a player, nothing is scheduled here; onPlay calls scheduleAll again later.
        if (this.core.getWebProvider().player == null || metadataStates == null || metadataStates.keySet() == null) {
            return;
        }

        for (ExternalMetadata em : metadataStates.keySet()) {
            // The start time in seconds becomes whole milliseconds by truncation, e.g. 12.5 gives
            // 12500 and 1.2345 gives 1234.
            PlayerMessage pm = ((ExoPlayerWrapper) this.core.getWebProvider().player).scheduleTimeHit((int) (em.getStartTime() * 1000), em, this::fireOrQueue);
            scheduledMessages.add(pm);
        }
    }

    @Override
    public final void onPlay(PlayEvent event) {
        this.playing = true;
        scheduleAll();

        if (metadataStates != null) {
            for (ExternalMetadata em : metadataStates.keySet()) {
                // Only QUEUED entries fire here; NOT_FIRED ones wait for their own scheduled start
                // time.
                if (metadataStates.get(em) == MetadataStatus.QUEUED) {
                    fire(em);
                }
            }
        }
    }

    @Override
    public final void onSeek(SeekEvent event) {

        // All entries are reset first, then the inclusive window test queues matches: with windows
        // 10–20 and 30–40, a seek to 15 queues the first and leaves the second NOT_FIRED.
        for (ExternalMetadata em : metadataStates.keySet()) {
            metadataStates.put(em, MetadataStatus.NOT_FIRED);
        }

        for (ExternalMetadata em : metadataStates.keySet()) {
            double position = event.getOffset();
            if (position >= em.getStartTime() && position <= em.getEndTime()) {
                metadataStates.put(em, MetadataStatus.QUEUED);
            }
        }
    }
}
