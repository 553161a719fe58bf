/*
 * Drives one media player for the current playlist item and turns its callbacks into state reports
 * on the shared core. load() either starts a dynamic-ad-insertion stream request through
 * imaDaiController, whose stream listener calls load() again with the returned stream URL, or
 * releases the old player and asks playerEvents to prepare a new one. onPlayerCreated() then wires
 * this object, a MetadataTracker and the metadata dispatcher to the new player's events and builds
 * a TrackSelectionController. onPlayerStateChanged() maps ready, buffering and ended transitions
 * to PAUSED, PLAYING, BUFFERING and COMPLETE, builds the quality, audio and caption lists for the
 * player, and hands content end to the ad components. Live and DVR flags taken from the timeline
 * change how positions and durations are reported and how seek() maps negative positions.
 */
package com.longtailvideo.jwplayer.core.metadata;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.text.Cue;
import com.longtailvideo.jwplayer.ads.AdsPlayback;
import com.longtailvideo.jwplayer.ads.LinearAdsPlayback;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.ads.dai.StreamInfo;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.bridge.MediaTrackHolder;
import com.longtailvideo.jwplayer.core.bridge.MetaBridge;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.freewheel.FwController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenBinding;
import com.longtailvideo.jwplayer.listeners.PlayerCreatedListener;
import com.longtailvideo.jwplayer.listeners.TimelineListener;
import com.longtailvideo.jwplayer.listeners.MetadataListener;
import com.longtailvideo.jwplayer.listeners.PlaybackParametersListener;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.listeners.CueListener;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.media.metadata.CueSource;
import com.longtailvideo.jwplayer.media.metadata.TimedMetadataDispatcher;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;
import com.longtailvideo.jwplayer.player.Player2;
import com.longtailvideo.jwplayer.player.TrackSelectionController;
import com.longtailvideo.jwplayer.util.CaptionFormats;
import com.longtailvideo.jwplayer.util.JsonMapUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public final class PlayerController extends BaseProvider implements
    CueListener, PlayerListener, PlayerCreatedListener, PlaybackParametersListener, TimelineListener {

    /**
     * Prepares and releases players, and receives this object as a player-event listener while a
     * prepare is pending.
     */
    public final ControlBarObserver playerEvents;
    /**
     * Read in the ready branch to tell whether the last reported state was PAUSED or BUFFERING.
     */
    private final PlayerStateProvider playerState;
    private final MediaTrackHolder mediaTrackHolder;
    private final FullscreenBinding fullscreenController;
    /**
     * Owner callbacks: play start, playback reset (sent through resumeAds) and errors that are not
     * handled by a rebuild.
     */
    private final PlaybackListener playbackListener;
    @Nullable
    private final CastManager castSession;
    private final Handler handler;

    /**
     * Set only by onPlayerCreated and cleared by releasePlayer, so most methods check it for null:
     * between a release and the next creation there is no player.
     */
    public Player2 player;
    /**
     * Rebuilt for each new player in onPlayerCreated, so its tracksLoaded and cuesReceived flags
     * start over for each player.
     */
    private TrackSelectionController trackController;
    /**
     * Created per player; it is removed as a state listener and cleared as the event listener in
     * releasePlayer.
     */
    private MetadataTracker metadataTracker;
    /**
     * Its player reference is switched to each new ExoPlayer wrapper in onPlayerCreated.
     */
    private TimedMetadataDispatcher sourceBinder;
    private MetaBridge metaBridge;
    private CueSource cueSource;

    /**
     * Start position in milliseconds for the next prepare, or -1 when load got no position.
     */
    long startPosition = -1;
    /**
     * Caption track chosen through setSubtitlesTrack, re-applied to each new player; -1 means
     * none, and releasePlayer sets it back to -1.
     */
    private int subtitleTrackIndex = -1;

    /**
     * Callbacks to the owner of this controller.
     */
    public interface PlaybackListener {
        void onPlayStarted();

        void onPlaybackReset();

        void onPlaybackError(Exception e);
    }

    // Track whether the content media item has been loaded yet
    private boolean contentLoaded;

    // Set by a seek; the position is reported once the player is ready or has ended
    private boolean timeReportPending;

    /**
     * True after a load with preload set, until play() clears it; read through synchronized
     * accessors because the stream listener and the player callbacks read it too.
     */
    private boolean playbackPending;

    // Whether the stream is live and/or has a DVR window. Cleared when the player is released
    private boolean isLive;
    private boolean isLiveDvr;

    /**
     * Default position of the first timeline window; for live streams it decides whether the
     * stream counts as DVR.
     */
    private long defaultPositionMs;
    /**
     * For live streams getCurrentPosition returns this instead of the player position; seek sets
     * it to the negative distance from the end, and -1 resets it.
     */
    private long seekOffsetMs = -1;

    // Defaults to true; gates the buffering state report
    public boolean autoStart = true;

    /**
     * Rate handed to each prepare; set by load and by speed changes the player reports.
     */
    float playbackRate = 1f;

    /**
     * When false, a seek to -25000 is mapped from the end like any other negative value instead of
     * jumping to the live edge.
     */
    private boolean seekBackAllowed = true;

    /**
     * True while a DAI stream request is outstanding; play() then only sets playQueued, and the
     * stream listener replays that play after it reloads.
     */
    public boolean adsLoading = false;
    public boolean playQueued = false;

    /**
     * Clears both DAI flags, which drops any play queued while the stream was loading.
     */
    public final void resetAdState() {
        playQueued = false;
        adsLoading = false;
    }

    /**
     * When set, load() routes the item through a DAI stream request before any player is prepared.
     */
    public ImaDaiController imaDaiController = null;
    /**
     * Set while a DAI seek with a target is in flight; seek() ignores new seeks until the stream
     * seek listener clears it, and load() clears it too.
     */
    boolean seekInProgress = false;

    /**
     * When set, content play and content completion go to this controller instead of the player
     * and the ad scheduler.
     */
    public FwController freewheelController;

    /**
     * Ad scheduler, ads loader and ads manager used for ad gating in play() and for content
     * completion.
     */
    public AdsPlayback adsPlayback;

    /**
     * Only stores collaborators; no player exists until playerEvents creates one and calls
     * onPlayerCreated.
     */
    public PlayerController(Handler uiHandler, ControlBarObserver playerEvents, PlayerStateProvider playerState,
                            MediaTrackHolder mediaTrackHolder, PlayerConfig config, FullscreenBinding fullscreenController,
                            PlaybackListener playbackListener, @Nullable CastManager castSession,
                            TimedMetadataDispatcher sourceBinder, MetaBridge metaBridge,
                            CueSource cueSource, @Nullable Boolean seekBackAllowed) {
        super(config);

        this.playerState = playerState;
        this.handler = uiHandler;
        this.playerEvents = playerEvents;
        this.mediaTrackHolder = mediaTrackHolder;
        this.fullscreenController = fullscreenController;
        this.playbackListener = playbackListener;
        this.castSession = castSession;
        this.sourceBinder = sourceBinder;
        this.metaBridge = metaBridge;
        this.cueSource = cueSource;

        // A null seekBackAllowed keeps the default of allowing the jump to the live edge.
        if (seekBackAllowed == null) {
            this.seekBackAllowed = true;
        } else {
            this.seekBackAllowed = seekBackAllowed.booleanValue();
        }
    }

    /**
     * Caption styling comes from the config, so it is re-applied whenever the config changes.
     */
    @Override
    public final void setConfig(PlayerConfig config) {
        super.setConfig(config);
        playerEvents.applyCaptionStyle(config);
    }

    final synchronized boolean isPlaybackPending() {
        return playbackPending;
    }

    private synchronized void setPlaybackPending(boolean playbackPending) {
        this.playbackPending = playbackPending;
    }

    /**
     * Registers this object for player creation and asks playerEvents to prepare a player with the
     * current url, content type, headers, start position and rate; the player arrives later
     * through onPlayerCreated, and reset is passed through to the prepare.
     */
    private void reportPlayback(boolean reset) {
        this.playerEvents.addPlayerEventListener(this);
        this.playerEvents.preparePlayer2(url, reset, startPosition, true, contentType, httpHeaders,
                playbackRate);
    }

    /**
     * Clears the live and DVR state and the seek offset so the next item starts as on-demand,
     * releases the player through playerEvents, and detaches this object and the metadata tracker
     * from the old player so it stops calling back here.
     */
    private void releasePlayer(boolean didPlayerReset) {
        isLiveDvr = false;
        isLive = false;
        defaultPositionMs = 0;
        seekOffsetMs = -1;
        playerEvents.release(didPlayerReset);
        playerEvents.removePlayerEventListener(this);
        if (player != null) {
            player.getEvents().removePlaybackParamListener(this);
            player.getEvents().removePlayerStateListener(this);
            player.getEvents().removeCueListener(this);
            player.getEvents().removePlayerStateListener(metadataTracker);
            player.getEvents().removeTimelineListener(this);
            player.getEvents().setListener(null);
            player = null;
        }
        // The remembered caption choice is dropped too, so it does not carry over to the next
        // item's player.
        subtitleTrackIndex = -1;
    }

    @Override
    public final void onPlayerCreated(Player2 player) {
        this.player = player;
        if (player instanceof ExoPlayerWrapper) {
            sourceBinder.cancelMessages();
            sourceBinder.player = (ExoPlayerWrapper) player;
        }

        // Each player gets its own tracker; releasePlayer detaches it from the player again.
        metadataTracker = new MetadataTracker(this.player, core, metaBridge, cueSource, getProviderId());

        this.player.getEvents().addPlayerStateListener(this);
        this.player.getEvents().addTimelineListener(this);
        this.player.getEvents().addTimelineListener(sourceBinder);
        this.player.getEvents().addCueListener(this);
        this.player.getEvents().setListener(metadataTracker);
        this.player.getEvents().addPlayerStateListener(metadataTracker);
        this.player.getEvents().addPlaybackParamListener(this);

        // The same controller is handed to mediaTrackHolder so track choices made elsewhere go to
        // this player.
        this.trackController = new TrackSelectionController(this.player, core, getProviderId());
        if (this.mediaTrackHolder != null) {
            mediaTrackHolder.trackController = this.trackController;
        }
        // Track types: 0 video, 1 audio, 2 captions
        if (this.subtitleTrackIndex != -1) {
            // Re-applies a caption choice made through setSubtitlesTrack before this player
            // existed.
            this.trackController.selectTrack(2, this.subtitleTrackIndex);
        }

        // Each new player starts with the mute setting from the config.
        mute(config.getMute());

        // Caption styling is posted to the handler given to the constructor instead of being
        // applied inline.
        handler.post(() -> playerEvents.applyCaptionStyle(config));
        // The core is told last, after every listener has been attached.
        core.onPlayerAttached();
    }

    /**
     * Clears the buffering flag when the stream ends; nothing else is reported here.
     */
    public final void onStreamEnded() {
        core.getPlaybackFlags().setBuffering(false);
    }

    /**
     * On READY: reports a pending seek, reports PAUSED when playback is not requested, sends the
     * item-loaded notice once per item, and on a play request reports PLAYING and builds the track
     * lists. BUFFERING is reported only when autoStart is set and no preload is pending. ENDED
     * either hands completion to the ad components or reports COMPLETE.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
            reportWatchTime();
            // A buffering spell that ends while playback is not requested is reported as PAUSED
            // instead of staying BUFFERING; from PLAYING nothing is reported here.
            boolean playStarted = playerState.getState() == PlayerState.PAUSED
                    || playerState.getState() == PlayerState.BUFFERING;
            if (playStarted && !playWhenReady) {
                core.onStateChange(getProviderId(), PlayerState.PAUSED);
            }

            // load() clears contentLoaded, so onItemLoaded fires once per item and the freewheel
            // controller hears about it once.
            if (!contentLoaded) {
                contentLoaded = true;
                core.onItemLoaded(getProviderId());
                if (freewheelController != null) {
                    freewheelController.onContentLoaded();
                }
            }

            if (playWhenReady) {
                playbackListener.onPlayStarted();
                // The track controller is pointed at the current player before any track is
                // queried.
                trackController.player = player;

                // Guarded by tracksLoaded, so the lists are built at most once per track
                // controller, that is once per player.
                if (!trackController.tracksLoaded) {
                    List<Format> videoTracks = player.getTrackFormats(0);
                    List<Format> audioTracks = player.getTrackFormats(1);
                    List<Format> captionTracks = player.getTrackFormats(2);
                    // Nothing is built when the player reports neither video nor audio tracks.
                    if (videoTracks.size() > 0 || audioTracks.size() > 0) {
                        // Video quality levels
                        if (videoTracks.size() > 0) {
                            // An auto level is added only when there is more than one video track
                            // to switch between; its index 0 is overwritten by the renumbering
                            // below.
                            if (videoTracks.size() > 1) {
                                QualityLevel autoLevel = QualityLevelFactory.constructAutoQualityLevel();
                                autoLevel.setTrackIndex(0);
                                trackController.qualityLevels.add(autoLevel);
                            }
                            // Each level keeps its original format index as its playlist position.
                            for (int i = 0; i < videoTracks.size(); i++) {
                                Format format = videoTracks.get(i);
                                QualityLevel level = QualityLevelFactory.constructSimpleQualityLevel(format.width,
                                        format.height, format.bitrate);
                                level.setPlaylistPosition(i);
                                trackController.qualityLevels.add(level);
                            }
                            // Sorting and then reversing gives the levels' natural order
                            // descending; the track indexes are then renumbered by list position,
                            // so with three tracks plus auto the indexes run 0 to 3 in that order.
                            Collections.sort(trackController.qualityLevels);
                            Collections.reverse(trackController.qualityLevels);
                            for (int i = 0; i < trackController.qualityLevels.size(); i++) {
                                trackController.qualityLevels.get(i).setTrackIndex(i);
                            }
                            // The initial quality change is sent only when the player reports a
                            // selected video track (index 0 or more); the level is looked up by
                            // that track's format.
                            trackController.selectedTracks[0] = trackController.player.getSelectedTrack(0);
                            trackController.sendQualityLevels(trackController.qualityLevels);
                            if (trackController.selectedTracks[0] >= 0) {
                                trackController.sendQualityLevelChange(true,
                                        trackController.findQualityLevel(videoTracks.get(trackController.selectedTracks[0])),
                                        "initial choice");
                            }
                        } else {
                            // Audio-only content gets an empty level list and a placeholder
                            // zero-size level labelled "0" as its initial choice.
                            trackController.sendQualityLevels(trackController.qualityLevels);
                            trackController.sendQualityLevelChange(true,
                                    QualityLevelFactory.constructSimpleQualityLevelLabel(0, 0, 0, "0"),
                                    "initial choice");
                        }

                        // Audio tracks
                        trackController.selectedTracks[1] = trackController.player.getSelectedTrack(1);
                        // Each audio format becomes a track flagged as default when its index
                        // matches the selected audio track; the group id is the mime type without
                        // "audio/", so "audio/mp4a-latm" gives "mp4a-latm".
                        for (int i = 0; i < audioTracks.size(); i++) {
                            Format format = audioTracks.get(i);
                            AudioTrack track = new AudioTrack();
                            track.setDefaultTrack(i == trackController.selectedTracks[1]);
                            track.setLanguage(format.language);
                            track.setGroupId(format.sampleMimeType.replace("audio/", ""));
                            // The name falls back from the label to the language name, then to the
                            // format id, then to a fixed text.
                            if (format.label != null) {
                                track.setName(format.label);
                            } else if (format.language != null) {
                                track.setName(TrackSelectionController.getLanguageName(format.language));
                            } else if (format.id != null) {
                                track.setName(format.id);
                            } else {
                                track.setName("Unknown Audiotrack");
                            }
                            track.setAutoSelect(true);
                            trackController.audioTracks.add(track);
                        }
                        // Sends the audio tracks as a JSON array with the selected audio index.
                        trackController.playerCore.onAudioTracks(trackController.playlistId,
                                TrackSelectionController.toJsonArray(trackController.audioTracks),
                                trackController.selectedTracks[1]);

                        // Caption tracks
                        trackController.player.stop();
                        // The caption list is rebuilt from scratch; captionIndex is -1 when the
                        // player has no caption track selected.
                        trackController.resetCaptions();
                        int captionIndex = trackController.player.getSelectedTrack(2);
                        if (captionIndex != -1) {
                            Format format = captionTracks.get(captionIndex);
                            // A selected caption format the selector accepts stays selected and is
                            // remembered as the chosen caption; otherwise both caption indexes are
                            // set to -1.
                            if (trackController.selector.accepts(format)) {
                                trackController.selectedTracks[2] = captionIndex;
                                trackController.selectedCaptionIndex = captionIndex;
                                trackController.player.start();
                            } else {
                                trackController.selectedCaptionIndex = -1;
                                trackController.selectedTracks[2] = -1;
                            }
                        }
                        // Merges the available captions with the player's caption formats, marking
                        // the selected caption index.
                        trackController.addCaptionTracks(trackController.availableCaptions, captionTracks,
                                trackController.selectedCaptionIndex);
                        // With no captions at all, the caption selection falls back to
                        // defaultCaptionTrack and is applied to the player.
                        if (trackController.captions.size() > 0) {
                            trackController.sendCaptionList(trackController.captions, trackController.selectedCaptionIndex);
                        } else {
                            trackController.selectedTracks[2] = trackController.defaultCaptionTrack;
                            trackController.player.setTrackSelection(2, trackController.selectedTracks[2]);
                        }
                        trackController.tracksLoaded = true;
                    }
                }
                // PLAYING is reported on every ready state with a play request, not only the
                // first.
                core.onStateChange(getProviderId(), PlayerState.PLAYING);
                core.update();

                // Content counts as audio-only when it has audio formats and no video formats.
                List<Format> videoTracks = this.trackController.player.getTrackFormats(0);
                List<Format> audioTracks = this.trackController.player.getTrackFormats(1);

                core
                    .setAudioOnly(videoTracks.size() == 0 && audioTracks.size() > 0);
            }
            // Once a play request reaches READY, autoStart stays true, which enables later
            // buffering reports.
            autoStart = playWhenReady || autoStart;
        } else if (playbackState == Player.STATE_BUFFERING && autoStart && !isPlaybackPending()) {
            // A preloaded item that is still pending does not show as buffering.
            core.getPlaybackFlags().setBuffering(true);
            core.onStateChange(getProviderId(), PlayerState.BUFFERING);
        } else if (playbackState == Player.STATE_ENDED) {
            // A seek that ran to the end still has its position reported before completion is
            // handled.
            reportWatchTime();
            // The freewheel controller takes priority; otherwise the ad playback decides whether a
            // postroll runs first.
            if (adsPlayback != null || freewheelController != null) {
                if (freewheelController != null) {
                    freewheelController.onBeforeComplete();
                } else {
                    // The ads loader is told content is complete so it can schedule post-content
                    // ads.
                    if (adsPlayback.adsLoader != null) {
                        adsPlayback.adsLoader.contentComplete();
                    }
                    // A linear scheduler is told content is complete; when it has a postroll the
                    // method returns and leaves completion to the postroll.
                    if (adsPlayback.adScheduler instanceof LinearAdsPlayback) {
                        adsPlayback.adScheduler.onContentComplete();
                        if (adsPlayback.adScheduler.hasPostroll()) {
                            return;
                        }
                    } else if (adsPlayback.adScheduler == null
                            || adsPlayback.adScheduler.isActive() && adsPlayback.adScheduler.hasPostroll()) {
                        // Other schedulers hold completion back when there is no scheduler, or
                        // when it is active and has a postroll.
                        return;
                    }
                    // With no postroll pending, the ad playback finishes the content.
                    adsPlayback.completeContent();
                }
            } else {
                // Without any ad component, completion is reported straight to the core.
                core.onStateChange(getProviderId(), PlayerState.COMPLETE);
            }
        }
    }

    /**
     * Reports the position after a seek, once, in seconds: 12500 ms gives 12.5. It goes through
     * getCurrentPosition, so for live streams it is the seek offset.
     */
    private void reportWatchTime() {
        if (timeReportPending) {
            timeReportPending = false;
            double positionSeconds = getCurrentPosition() / (double) 1000;
            core.onSeeked(getProviderId(), positionSeconds);
        }
    }

    /**
     * Only forwards to onPlaybackReset on the owner's listener.
     */
    private void resumeAds() {
        playbackListener.onPlaybackReset();
    }

    /**
     * Walks the cause chain of a source error; when the player fell behind a live window it is
     * released and prepared again with reset instead of reporting the error.
     */
    @Override
    public final void onPlayerError(Exception error) {
        boolean forceRebuffer = false;
        if (error instanceof ExoPlaybackException &&
            ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
            for (Throwable e = ((ExoPlaybackException) error).getSourceException();
                 e != null; e = e.getCause()) {
                if (e instanceof BehindLiveWindowException) {
                    forceRebuffer = true;
                    break;
                }
            }
        }
        if (forceRebuffer) {
            releasePlayer(true);
            reportPlayback(true);
            return;
        }
        // Every other error is logged with the provider id and then passed to the owner.
        core.logError(getProviderId(), error);
        playbackListener.onPlaybackError(error);
    }

    /**
     * Matches the current output video format against the player's video formats by height, width
     * and bitrate among indexes other than the selected track, records the first match on the
     * wrapper and reports an AUTO quality change. Players that are not ExoPlayer wrappers are
     * ignored.
     */
    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        if (player instanceof ExoPlayerWrapper) {
            ExoPlayerWrapper wrapper = (ExoPlayerWrapper) this.player;
            List<Format> formats = wrapper.getTrackFormats(0);
            int selectedTrack = wrapper.getSelectedTrack(0);

            Format trackFormat = wrapper.exoPlayer.getVideoFormat();
            for (int i = 0; i < formats.size(); i++) {
                Format newTrack = formats.get(i);
                boolean isNewTrackSelected = selectedTrack != i;
                if (newTrack.height == trackFormat.height
                    && newTrack.width == trackFormat.width
                    && newTrack.bitrate == trackFormat.bitrate
                    && isNewTrackSelected) {

                    wrapper.videoTrackIndex = i;

                    // Nothing is sent when the format matches no known quality level.
                    QualityLevel ql = trackController.findQualityLevel(trackFormat);
                    if (ql != null) {
                        trackController.sendQualityLevelChange(true, ql, VisualQualityEvent.Reason.AUTO.name());
                    }
                    break;
                }
            }

        }
    }

    /**
     * Only the first window is read. An empty timeline is ignored, so the live flags keep their
     * last values.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        if (!timeline.isEmpty()) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);

            defaultPositionMs = window.getDefaultPositionMs();
            // The seekable range is reported in seconds: a default position of 90000 ms gives
            // 90.0.
            core.onSeekableRangeChanged(getProviderId(), defaultPositionMs / 1000.0F);

            // Determine if the stream is live and if it has a DVR window.
            isLive = manifest instanceof HlsManifest ? !((HlsManifest) manifest).mediaPlaylist.hasEndTag :
                manifest instanceof DashManifest ? ((DashManifest) manifest).dynamic : false;

            // A live stream with a default position past two minutes is treated as DVR
            isLiveDvr = isLive && defaultPositionMs > 120000;
        }
    }

    /**
     * Gates run in order: an outstanding DAI request queues the call, a pending preload is reset,
     * the freewheel controller takes over, a cast suppression is consumed, and the ad scheduler
     * may send control to the ads manager instead of content.
     */
    public final void play() {
        if (adsLoading) {
            playQueued = true;
            return;
        }

        // The first play after a preload sends the reset callback that load() skipped, and clears
        // the pending flag.
        if (isPlaybackPending()) {
            resumeAds();
            setPlaybackPending(false);
        }
        if (freewheelController != null) {
            freewheelController.onContentPlay();
            return;
        }
        // The cast session may block a single play call; the flag is consumed here
        boolean castAllowsPlay = true;
        if (this.castSession != null) {
            boolean suppressed = this.castSession.suppressPlay;
            this.castSession.suppressPlay = false;
            castAllowsPlay = !suppressed;
        }

        // When the scheduler says content cannot play yet, the ads manager is resumed so the ad
        // goes on instead.
        boolean isReady = true;
        if (adsPlayback != null) {
            isReady = adsPlayback.adScheduler == null || adsPlayback.adScheduler.canPlayContent();
            if (!isReady && adsPlayback.adsManager != null) {
                adsPlayback.adsManager.resume();
            }
        }

        // With a player, play is just a play-when-ready request. Without one, an item with an IMA
        // preroll (whose load skipped the prepare) gets its player prepared now.
        if (castAllowsPlay && isReady) {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (player == null && hasImaPreRoll) {
                releasePlayer(false);
                reportPlayback(true);
            }
        }
    }

    /**
     * Only clears play-when-ready; any state report comes later through onPlayerStateChanged.
     */
    public final void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * With a DAI controller and no request outstanding, a stream request is started and load
     * returns; the stream listener later calls load again with adsLoading still true, so that
     * second call skips the DAI block and loads the stream URL. Otherwise ad flags and per-item
     * state are reset, and a player is prepared unless the item has an IMA preroll.
     */
    @Override
    public final void load(String providerId, String url, String type, String playlistItem, String httpHeaders,
                     boolean hasImaPreroll, float position, boolean preload, float playbackRate) {
        super.load(providerId, url, type, playlistItem,
            httpHeaders, hasImaPreroll, position, preload, playbackRate);
        this.playbackRate = playbackRate;

        // Seconds become milliseconds: 12.5 gives 12500, and -1 stays -1 to mean no start
        // position.
        startPosition = (position != -1f) ? (int) (position * 1000) : -1;

        // A seek left in flight from the last item no longer blocks seeks.
        seekInProgress = false;

        if (imaDaiController != null && !adsLoading) {
            imaDaiController.reset();
            imaDaiController.clear();
            // The controller's default settings apply unless the playlist item carries its own DAI
            // settings.
            ImaDaiSettings settings = imaDaiController.defaultSettings;

            try {
                PlaylistItem item = PlaylistItem.parseJson(playlistItem);
                if (item.getImaDaiSettings() != null) {
                    settings = item.getImaDaiSettings();
                }
            } catch (JSONException e) {
                // A parse failure keeps the default settings.
                e.printStackTrace();
            }

            if (settings != null && imaDaiController.adsLoader != null) {
                if (imaDaiController.adsLoader != null) {
                    imaDaiController.adsLoader.contentComplete();
                }
                // When the stream is ready, the item's file is replaced with the stream URL and
                // load runs again, converting the start position back to seconds and passing the
                // current pending state as preload.
                ImaDaiController.StreamListener streamListener = new ImaDaiController.StreamListener()
                {
                    public final void onStreamLoaded(StreamInfo streamInfo) {
                        String url = streamInfo.url;
                        boolean hasImaSdk = streamInfo.managedByIma;
                        String itemJson = "";
                        try {
                            PlaylistItem outputItem = PlaylistItem.parseJson(playlistItem);
                            outputItem.setFile(url);
                            if (outputItem != null) {
                                itemJson = outputItem.toJson().toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A stream managed by the IMA SDK drops the headers and forces hasIma to
                        // true, so the reload reports the item as loaded without preparing a
                        // player until play().
                        boolean hasIma = PlayerController.this.hasImaPreRoll;

                        String authHeaders = JsonMapUtils.toJsonString(PlayerController.this.httpHeaders);
                        if (hasImaSdk) {
                            hasIma = true;
                            authHeaders = null;
                        }
                        load(getProviderId(), url, MediaUrlType.inferMediaType(Uri.parse(url)), itemJson, authHeaders,
                                hasIma, startPosition / 1000.0F, isPlaybackPending(), PlayerController.this.playbackRate);
                        // A play() made while the stream was loading is replayed once the reload
                        // is done.
                        if (playQueued) {
                            playQueued = false;
                            play();
                        }
                    }
                };
                // Any stream manager from the last item is destroyed before a new request.
                if (imaDaiController.streamManager != null) {
                    imaDaiController.streamManager.destroy();
                    imaDaiController.streamManager = null;
                }
                // The last item's player goes too, so that play() builds the player for the new
                // stream.
                releasePlayer(true);
                AdsLoader adsLoader = imaDaiController.adsLoader;
                // Removing before adding keeps one registration of each listener on the loader
                // across repeated loads.
                imaDaiController.adsLoader.removeAdErrorListener(imaDaiController);
                imaDaiController.adsLoader.removeAdsLoadedListener(imaDaiController);
                imaDaiController.adsLoader.addAdErrorListener(imaDaiController);
                imaDaiController.adsLoader.addAdsLoadedListener(imaDaiController);
                StreamRequest request;
                // An asset key makes a live request; a CMS id with a video id makes a VOD request
                // in DASH or HLS format.
                if (settings.getAssetKey() != null) {
                    request = imaDaiController.sdkFactory.createLiveStreamRequest(settings.getAssetKey(),
                            settings.getApiKey());
                } else if (settings.getCmsId() != null && settings.getVideoId() != null) {
                    request = imaDaiController.sdkFactory.createVodStreamRequest(settings.getCmsId(),
                            settings.getVideoId(), settings.getApiKey());
                    if (settings.getStreamType() == ImaDaiSettings.StreamType.DASH) {
                        request.setFormat(StreamRequest.StreamFormat.DASH);
                    } else {
                        request.setFormat(StreamRequest.StreamFormat.HLS);
                    }
                } else {
                    request = null;
                }
                // The content URL and listener are recorded for the stream; the rest of load is
                // left to the reload.
                adsLoader.requestStream(request);
                imaDaiController.contentUrl = url;
                imaDaiController.streamListener = streamListener;
                imaDaiController.adEventHandler.streamListener = streamListener;
                adsLoading = true;
                return;
            }
            // With no DAI settings or no ads loader to request the stream, the controller is torn
            // down and the controls come back.
            imaDaiController.streamRequested = false;
            imaDaiController.release();
            imaDaiController.playerControls.setViewVisible(true);
            if (imaDaiController.adsLoader != null) {
                imaDaiController.adsLoader.contentComplete();
                imaDaiController.adsLoader.removeAdErrorListener(imaDaiController);
                imaDaiController.adsLoader.removeAdsLoadedListener(imaDaiController);
            }
            imaDaiController.detach();
            // The ad-playing flag is cleared so the controls treat what follows as content.
            imaDaiController.playerControls.getPlaybackFlags().setAdPlaying(false);
            if (imaDaiController.releaseCallback != null) {
                imaDaiController.releaseCallback.onReleased();
            }
        }
        adsLoading = false;
        // A preload marks playback as pending, and play() later sends the reset callback instead
        // of this call.
        setPlaybackPending(preload);

        if (!preload) {
            resumeAds();
        }

        // The core is updated before the per-item flags are reset and a player is prepared.
        core.update();

        // Reset playback values
        contentLoaded = false;
        timeReportPending = false;

        // Without an IMA preroll the old player is released and a new one prepared now; with one,
        // player creation waits for play() and only the item load is reported.
        if (!hasImaPreRoll) {
            releasePlayer(true);
            reportPlayback(false);
        } else {
            core.onItemLoaded(getProviderId());
        }
    }

    /**
     * Dropping the queued play keeps a DAI stream that loads after stop from starting playback.
     */
    @Override
    public final void stop() {
        this.playQueued = false;
        releasePlayer(true);
    }

    /**
     * Takes seconds and marks the seek for reporting. On-demand with a 60000 ms duration: seek(75)
     * becomes 75000 and is clamped to 60000; seek(-10) becomes -10000, and -9999 % 1000 is not 0,
     * so the target is 60000 - 10000 = 50000. A value one millisecond past a whole second, such as
     * -25001, takes the first branch: |duration| - 25000.
     */
    public final void seek(float position) {
        timeReportPending = true;

        long toSeek = (long) (position * 1000);
        // Negative positions are measured back from the end of the stream;
        // -25000 is kept as is when seeking back is allowed
        if (toSeek >= 0) {
            toSeek = Math.min(toSeek, getDuration());
        } else if (toSeek != -25000 || !seekBackAllowed) {
            if ((toSeek + 1) % 1000 == 0) {
                toSeek = Math.abs(getDuration()) - Math.abs(toSeek + 1);
            } else {
                toSeek = Math.abs(getDuration()) - Math.abs(toSeek);
            }

        }

        if (player != null && toSeek < Long.MAX_VALUE) {
            // On a DVR stream, -25000 with seeking back allowed jumps to the live edge through the
            // default position and resets the offset.
            if (isLiveDvr && toSeek == -25000 && seekBackAllowed) {
                seekOffsetMs = -1;
                player.seekToDefaultPosition();
                return;
            } else if (seekInProgress) {
                return;
            }
            player.seekTo(toSeek);
            // When the DAI controller has a seek target, the flag stays set until the seek
            // listener reports completion or failure, and playback is started.
            if (imaDaiController != null && imaDaiController.seekTarget != -1) {
                seekInProgress = true;
                imaDaiController.seekListener = new ImaDaiController.StreamSeekListener() {
                    public final void onSeekCompleted() {
                        seekInProgress = false;
                    }

                    public final void onSeekFailed() {
                        seekInProgress = false;
                    }
                };
                player.setPlayWhenReady(true);
            }
            // Recorded as the negative distance from the end: with a duration of 60000 and a
            // target of 50000 it is -10000. Only live streams read it back.
            seekOffsetMs = -1 * (Math.abs(getDuration()) - toSeek);
        }
    }

    /**
     * playbackRate is not set here; it follows when the player reports the new parameters.
     */
    public final void setPlaybackRate(float rate) {
        if (player != null) {
            player.setPlaybackSpeed(rate);
        }
    }

    /**
     * A null update resets the player speed to 1.0; otherwise the speed is stored and reported to
     * the core.
     */
    @Override
    public final synchronized void onPlaybackParametersChanged(@Nullable PlaybackParameters playbackParameters) {
        if (playbackParameters == null) {
            setPlaybackRate(1.0F);
            return;
        }
        this.playbackRate = playbackParameters.speed;
        if (core != null) {
            core.onPlaybackRateChanged(getProviderId(), playbackRate);
        }
    }

    /**
     * Returns true whether or not a fullscreen handler is registered.
     */
    public final boolean setFullscreen(boolean state) {
        if (fullscreenController.handler != null) {
            if (state) {
                fullscreenController.handler.onFullscreenRequested();
            } else {
                fullscreenController.handler.onFullscreenExitRequested();
            }
        }
        return true;
    }

    /**
     * Track type 0 is video quality; the index is passed on unchanged.
     */
    public final void setCurrentQuality(int index) {
        trackController.selectTrack(0, index);
    }

    public final void setCurrentAudioTrack(int index) {
        trackController.selectTrack(1, index);
    }

    public final void mute(boolean state) {
        if (player != null) {
            player.setVolume(state ? 0.0F : 1.0F);
        }
    }

    /**
     * Needs a player. Counts as audio-only only when there are audio formats and no video or
     * caption formats.
     */
    public final boolean isAudioFile() {
        List<Format> audio = player.getTrackFormats(1);
        List<Format> video = player.getTrackFormats(0);
        List<Format> captions = player.getTrackFormats(2);

        return !audio.isEmpty() && video.isEmpty() && captions.isEmpty();
    }

    /**
     * The index is also remembered so onPlayerCreated can apply it to the next player.
     */
    public final void setSubtitlesTrack(int index) {
        if (trackController != null) {
            trackController.selectTrack(2, index);
        }
        this.subtitleTrackIndex = index;
    }

    /**
     * On-demand streams return the player position, live streams with or without DVR return the
     * seek offset (-1 before any seek), and 0 is returned without a player.
     */
    public final synchronized long getCurrentPosition() {
        return player != null ? !isLiveDvr && !isLive ? player.getPosition() : seekOffsetMs :
            0;
    }

    /**
     * Negative values mark live content: -1000 for live without DVR, and the negated player
     * duration for DVR, so 300000 gives -300000. seek() uses the absolute value for its math from
     * the end.
     */
    public final synchronized long getDuration() {
        if (player != null) {
            if (isLive && !isLiveDvr) {
                return -1000;
            } else if (isLiveDvr) {
                return player.getDuration() * -1;
            } else {
                return player.getDuration();
            }
        }
        return 0;
    }

    /**
     * The raw player position, with no live offset applied.
     */
    public final synchronized long getPosition() {
        return player != null ? player.getPosition() : 0;
    }

    public final int getBufferPercentage() {
        return player != null ? player.getBufferedPercent() : 0;
    }

    /**
     * Takes milliseconds and skips the live mapping and the seek report of seek(). Without a
     * player, a background thread checks every 200 ms until onPlayerCreated sets one, then seeks.
     */
    public final void seekTo(final long position) {
        if (player != null) {
            player.seekTo(position);
        } else {
            // Wait for a player to be attached before seeking
            new Thread(() -> {
                try {
                    while (player == null) {
                        Thread.sleep(200);
                    }
                    player.seekTo(position);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    @Override
    public final void onCues(@NonNull List<Cue> cues) {
        if (trackController != null) {
            int captionIndex = trackController.player.getSelectedTrack(2);
            // Embedded status is judged from the format of the caption track the player reports as
            // selected; with none selected there is no rebuild.
            boolean embeddedCaptions = captionIndex != -1
                    ? CaptionFormats.isEmbedded(trackController.player.getTrackFormats(2).get(captionIndex)) : false;
            // Rebuild the caption list once cues arrive for the selected embedded track
            if (embeddedCaptions && !trackController.cuesReceived
                    && cues != null && !cues.isEmpty()) {
                trackController.cuesReceived = true;
                trackController.selectedTracks[2] = -1;
                trackController.player.setTrackSelection(2, trackController.selectedTracks[2]);
                trackController.resetCaptions();
                trackController.addCaptionTracks(trackController.availableCaptions, trackController.player.getTrackFormats(2),
                        trackController.selectedCaptionIndex);
                trackController.sendCaptionList(trackController.captions, trackController.selectedCaptionIndex);
            }
        }
    }
}
