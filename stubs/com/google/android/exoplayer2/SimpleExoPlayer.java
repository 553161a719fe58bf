// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.SimpleExoPlayer: a media
// engine that decodes nothing. A prepared source goes through buffering, ready and ended; the
// position moves with the clock (android.os.SystemClock) while it plays and stops when paused;
// seeks move it; messages and the media's timed metadata are delivered when the position passes
// them. What the media holds (duration, tracks, manifest, protection, errors) is what its
// StandInMedia describes. Callbacks run on the looper of the thread that made the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TICK_MS = 10;
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT,
            C.TRACK_TYPE_METADATA};

    private final TrackSelector trackSelector;
    @Nullable
    private final DrmSessionManager<?> drmSessionManager;
    private final Handler handler;

    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MetadataOutput> metadataOutputs = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerMessage> messages = new CopyOnWriteArrayList<>();

    private StandInMedia media;
    private Timeline timeline = Timeline.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private boolean firstFrameRendered;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private float volume = 1f;
    @Nullable
    private Format videoFormat;

    // The position is positionMs at clock time anchorMs, and moves on from there while playing.
    private long positionMs;
    private long anchorMs;
    // Messages and metadata after this position (and up to the current one) are due.
    private long deliveredUpToMs = -1;

    private final Runnable tick = this::tick;

    SimpleExoPlayer(TrackSelector trackSelector, @Nullable DrmSessionManager<?> drmSessionManager) {
        this.trackSelector = trackSelector;
        this.drmSessionManager = drmSessionManager;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        trackSelector.init(this::onSelectionChanged);
    }

    public void prepare(MediaSource mediaSource) {
        BaseMediaSource source = (BaseMediaSource) mediaSource;
        StandInMedia.lastPreparedSource = source;
        media = StandInMedia.forUri(source.uri.toString());
        setState(STATE_BUFFERING);
        handler.post(() -> load(source));
    }

    private void load(BaseMediaSource source) {
        if (released) {
            return;
        }
        StandInMedia.lastOpenedDataSource = source.dataSourceFactory.createDataSource();
        try {
            if (media.error != null) {
                throw media.error;
            }
            if (media.drmInitData != null) {
                if (!(drmSessionManager instanceof DefaultDrmSessionManager)) {
                    throw new IOException("Protected media without a DRM session manager");
                }
                ((DefaultDrmSessionManager<?>) drmSessionManager).acquireKeys(media.drmInitData);
            }
        } catch (Exception e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
            return;
        }

        timeline = new Timeline() {
            @Override
            public int getWindowCount() {
                return 1;
            }

            @Override
            public Window getWindow(int windowIndex, Window window) {
                // The window is handed back as given, whereas an ExoPlayer timeline fills it with
                // the window's duration and default position, which seekToDefaultPosition reads.
                return window;
            }
        };
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, media.manifest, 0);
        }
        if (trackSelector instanceof MappingTrackSelector) {
            ((MappingTrackSelector) trackSelector).onTracksMapped(new MappingTrackSelector.MappedTrackInfo(
                    media.video, media.audio, media.text, TrackGroupArray.EMPTY));
        }
        onSelectionChanged();
        setState(STATE_READY);
        scheduleTick();
    }

    private void fail(IOException cause) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        setState(STATE_IDLE);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    // The selected video format follows the selector's override for the video renderer, or the
    // first video track without one.
    private void onSelectionChanged() {
        if (media == null || released || !(trackSelector instanceof MappingTrackSelector)
                || ((MappingTrackSelector) trackSelector).getCurrentMappedTrackInfo() == null) {
            return;
        }
        Format selected = null;
        if (media.video.length > 0) {
            selected = media.video.get(0).getFormat(0);
            if (trackSelector instanceof DefaultTrackSelector) {
                DefaultTrackSelector.SelectionOverride override =
                        ((DefaultTrackSelector) trackSelector).getParameters().getSelectionOverride(0, media.video);
                if (override != null) {
                    selected = media.video.get(override.groupIndex).getFormat(override.tracks[0]);
                }
            }
        }
        for (Player.EventListener listener : listeners) {
            // Listeners always get empty track groups and an empty selection array here, whereas
            // ExoPlayer passes the current groups and selections.
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
        if (selected != null && selected != videoFormat) {
            videoFormat = selected;
            for (VideoListener listener : videoListeners) {
                // The rotation is fixed at 0 and the pixel ratio at 1, whereas ExoPlayer reports
                // the format's own values.
                listener.onVideoSizeChanged(selected.width, selected.height, 0, 1f);
            }
        }
        videoFormat = selected;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private boolean isPlaying() {
        return playWhenReady && state == STATE_READY && !released;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (isPlaying()) {
            position += (long) ((SystemClock.elapsedRealtime() - anchorMs) * playbackParameters.speed);
        }
        if (media != null && media.durationMs != C.TIME_UNSET) {
            position = Math.min(position, media.durationMs);
        }
        return position;
    }

    // Fixes the current position as the new starting point, e.g. before the clock rate changes.
    private void anchor() {
        positionMs = getCurrentPosition();
        anchorMs = SystemClock.elapsedRealtime();
    }

    private void scheduleTick() {
        handler.removeCallbacks(tick);
        if (isPlaying()) {
            if (!firstFrameRendered) {
                firstFrameRendered = true;
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            tick();
        }
    }

    private void tick() {
        if (!isPlaying()) {
            return;
        }
        long position = getCurrentPosition();
        deliverUpTo(position);
        if (media.durationMs != C.TIME_UNSET && position >= media.durationMs) {
            anchor();
            setState(STATE_ENDED);
            return;
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void deliverUpTo(long position) {
        long from = deliveredUpToMs;
        deliveredUpToMs = position;
        for (Map.Entry<Long, Metadata> entry : media.timedMetadata.subMap(from, false, position, true).entrySet()) {
            for (MetadataOutput output : metadataOutputs) {
                output.onMetadata(entry.getValue());
            }
        }
        for (final PlayerMessage message : messages) {
            if (message.canceled) {
                messages.remove(message);
            } else if (message.positionMs > from && message.positionMs <= position) {
                if (message.deleteAfterDelivery) {
                    messages.remove(message);
                }
                Handler target = message.handler != null ? message.handler : handler;
                target.post(() -> {
                    if (!message.canceled) {
                        try {
                            // The message type is always 0 here, whereas ExoPlayer passes the type
                            // set on the message with setType.
                            message.target.handleMessage(0, message.payload);
                        } catch (ExoPlaybackException e) {
                            for (Player.EventListener listener : listeners) {
                                listener.onPlayerError(e);
                            }
                        }
                    }
                });
            }
        }
    }

    void send(PlayerMessage message) {
        messages.add(message);
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target);
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        this.anchorMs = SystemClock.elapsedRealtime();
        deliveredUpToMs = this.positionMs - 1;
        handler.removeCallbacks(tick);
        // Before the media is loaded a seek only sets where playback will start.
        if (state == STATE_READY || state == STATE_ENDED) {
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(1);
            }
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (released) {
                    return;
                }
                setState(STATE_READY);
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
                scheduleTick();
            });
        }
    }

    public void seekToDefaultPosition() {
        seekTo(timeline.isEmpty() ? 0 : timeline.getWindow(0, new Timeline.Window()).getDefaultPositionMs());
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        anchor();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleTick();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters) {
        anchor();
        this.playbackParameters = playbackParameters != null ? playbackParameters : new PlaybackParameters(1f);
        for (Player.EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    public long getDuration() {
        return media == null ? C.TIME_UNSET : media.durationMs;
    }

    public int getBufferedPercentage() {
        // The stand-in has the whole media at hand once it is loaded.
        return (state == STATE_READY || state == STATE_ENDED) && getDuration() != C.TIME_UNSET ? 100 : 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** The stand-in renders nothing, so it does not keep the surface. */
    public void setVideoSurface(@Nullable Surface surface) {
    }

    @Nullable
    public Format getVideoFormat() {
        return videoFormat;
    }

    public int getRendererType(int index) {
        // Four renderers are listed in a fixed order, whatever the renderers factory, so an index
        // past 3 throws ArrayIndexOutOfBoundsException; ExoPlayer answers from the renderers it
        // built.
        return RENDERER_TYPES[index];
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    /** The stand-in's media holds no text cues, so no output is kept. */
    public void addTextOutput(TextOutput output) {
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /** The stand-in reports no analytics, so no listener is kept. */
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
    }

    public void release() {
        released = true;
        handler.removeCallbacks(tick);
        anchor();
        state = STATE_IDLE;
        messages.clear();
        listeners.clear();
        metadataOutputs.clear();
        videoListeners.clear();
        if (trackSelector instanceof MappingTrackSelector) {
            ((MappingTrackSelector) trackSelector).onTracksMapped(null);
        }
    }
}
