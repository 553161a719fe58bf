/*
 * Turns the timed metadata tags of an HLS media playlist into ExoPlayer messages and forwards each
 * one to the metadata listeners when playback reaches its position. On every timeline change the
 * old messages are cancelled and the tags are parsed with HlsMetadataParser. One message per event
 * is then sent with this object as target. handleMessage drops an event equal to the last one
 * delivered, and a seek clears that memory. The player field must be set before the timeline
 * change, or nothing is scheduled.
 */
package com.longtailvideo.jwplayer.media.metadata;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.listeners.TimelineListener;
import com.longtailvideo.jwplayer.media.metadata.hls.HlsMetadataParser;
import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Schedules the timed metadata of an HLS playlist (program date time and date range tags) as player messages on an
 * {@link ExoPlayerWrapper} and dispatches each one to the listeners once playback reaches it.
 */
public final class TimedMetadataDispatcher implements PlayerMessage.Target, VideoPlayerEvents.OnSeekedListener, TimelineListener {

    /**
     * Last event sent to listeners; null after a seek, so the next delivery always goes out.
     */
    private InPlaylistTimedMetadataEvent lastEvent;

    public Set<VideoPlayerEvents.OnInPlaylistTimedMetadataListener> metadataListeners = new CopyOnWriteArraySet<>();
    private List<InPlaylistTimedMetadataEvent> metadataEvents = new ArrayList<>();
    private List<PlayerMessage> pendingMessages = new ArrayList<>();
    private long startTimeMs;

    @Nullable
    public ExoPlayerWrapper player;

    /**
     * Only SEEKED is registered, which is what resets lastEvent.
     */
    public TimedMetadataDispatcher(ListenerRegistry<SeekEventType> seekDispatcher) {
        seekDispatcher.addListener(SeekEventType.SEEKED, this);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, @Nullable Object manifest) {
        // Runs even for a non-HLS manifest, so switching away from HLS leaves no stale events
        // scheduled.
        cancelMessages();
        if (manifest instanceof HlsManifest) {
            HlsManifest hlsManifest = (HlsManifest) manifest;
            // startTimeUs is in microseconds; dividing by 1000 gives ms comparable to
            // Date.getTime(). With a start of 1,000,000 ms, a program date time of 1,005,000 ms is
            // scheduled at position 5000.
            startTimeMs = hlsManifest.mediaPlaylist.startTimeUs / 1000;
            metadataEvents = HlsMetadataParser.parse(hlsManifest.mediaPlaylist.tags);

            if (player != null) {
                for (InPlaylistTimedMetadataEvent meta : metadataEvents) {
                    boolean isDatetime = meta.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.PROGRAM_DATE_TIME;
                    boolean isDateRange = meta.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.DATE_RANGE;

                    long metaPos;
                    if (isDatetime) {
                        metaPos = ((ProgramDateTimeEvent) meta).getProgramDateTime().getTime() - startTimeMs;
                    } else if (isDateRange) {
                        Date startDate = ((DateRangeEvent) meta).getStartDate();
                        // Without START-DATE, the segment timing in seconds is used, so 12.7 s
                        // becomes 12700 ms.
                        metaPos = startDate != null ? (startDate.getTime() - startTimeMs) : ((long) (((DateRangeEvent) meta).getStart() * 1000));
                    } else {
                        // Any other type takes its position from the segment timing in seconds.
                        metaPos = ((long) (meta.getStart() * 1000));
                    }

                    // Schedule a platform message for this event
                    PlayerMessage msg = player.exoPlayer.createMessage(this)
                            .setPosition(metaPos)
                            .setDeleteAfterDelivery(false)
                            .setHandler(new Handler())
                            .setPayload(meta).send();
                    // Messages are kept after delivery, so they fire again whenever playback
                    // passes the position once more. Holding them here lets cancelMessages
                    // withdraw them. The no-argument Handler binds to the calling thread's Looper,
                    // so handleMessage runs on that thread.
                    pendingMessages.add(msg);
                }
            }
        }
    }

    public final void cancelMessages() {
        for (PlayerMessage msg : this.pendingMessages) {
            msg.cancel();
        }
        this.pendingMessages.clear();
    }

    @Override
    public final void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {
        if (payload instanceof InPlaylistTimedMetadataEvent) {
            // An event equal to the last dispatched one is dropped, so back-to-back duplicates
            // reach listeners once.
            if (!payload.equals(lastEvent)) {
                lastEvent = (InPlaylistTimedMetadataEvent) payload;
                // Dispatch to our VideoPlayerEvents.OnInPlaylistTimedMetadataListener
                for (VideoPlayerEvents.OnInPlaylistTimedMetadataListener l : metadataListeners) {
                    l.onMeta(lastEvent);
                }
            }
        }
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        // Cleared so that the event reached after a seek is dispatched even when it equals the one
        // sent before the seek.
        lastEvent = null;
    }

}
