/*
 * Keeps a live snapshot of player state by registering itself with eleven event dispatchers in its
 * constructor and copying each event's data into public fields. Content events move state among
 * IDLE, BUFFERING, PLAYING, PAUSED and COMPLETE. Ad play, pause and complete events drive the same
 * field, plus a private flag that marks an ad in progress. A new playlist item clears the track
 * lists, sets their indices to -1 and zeroes the timing fields. reset() rebuilds the playlist and
 * first item from PlayerConfig before doing the same clearing, and getters expose the snapshot
 * through PlayerStateProvider.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.LevelsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MuteEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Player state tracker.
 */
public final class PlayerStateTracker implements PlayerStateProvider, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnAudioTrackChangedListener, VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnBufferChangeListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnCaptionsChangedListener, VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnControlBarVisibilityListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnVisualQualityListener {
    /**
     * Starts IDLE and is changed only by the buffer, idle, pause, play and complete handlers, the
     * three ad state handlers, and reset().
     */
    public PlayerState state = PlayerState.IDLE;
    public List<PlaylistItem> playlist;
    /**
     * Taken from PLAYLIST_ITEM events; reset() puts it back to 0.
     */
    public int playlistIndex;
    public PlaylistItem playlistItem;
    public List<QualityLevel> levels;
    /**
     * Holds Java's default 0 until the first clearMedia sets it to -1, and stays -1 until a LEVELS
     * or LEVELS_CHANGED event supplies an index. audioTrackIndex and captionsTrackIndex follow the
     * same pattern with their own events.
     */
    public int qualityIndex;
    public List<AudioTrack> audioTracks;
    public int audioTrackIndex;
    public List<Caption> captions;
    public int captionsTrackIndex;
    public boolean mute;
    public PlayerConfig config;
    public boolean fullscreen;
    /**
     * Starts at 1.0 and reset() restores 1.0; otherwise only PLAYBACK_RATE_CHANGED changes it.
     */
    public float playbackRate = 1.0f;
    public double position;
    /**
     * Shared by content and ads: onTime and onAdTime both overwrite it, so it holds the length
     * from whichever timing event arrived last.
     */
    public double duration;
    public boolean controlBarVisible;
    public int bufferPercent;
    public double adPosition;
    public boolean controls;
    public VisualQualityEvent visualQuality;
    /**
     * Set by AD_PLAY and cleared by the next PLAY, COMPLETE or AD_COMPLETE. AD_PAUSE leaves it
     * true, so a paused ad still reports an ad playing. reset() does not touch it.
     */
    private boolean adPlaying;
    /**
     * Stays at -1 only until the first onAdTime, onAdComplete, onPlaylistItem or reset call, all
     * of which overwrite it.
     */
    private double adDuration = -1;
    /**
     * Written only from content TIME events, so unlike duration it is never overwritten by ad
     * timing.
     */
    double mediaDuration;

    /**
     * Instantiates a new Player state tracker.
     *
     * @param mVideo           the video
     * @param adSystem         the ad system
     * @param mAudio           the audio
     * @param mBufferingEvents the buffering events
     * @param mCaptions        the captions
     * @param mPlaylist        the playlist
     * @param mLevels          the levels
     * @param mSeek            the seek
     * @param mMute            the mute
     * @param mControlBar      the control bar
     * @param mFullscreen      the fullscreen
     * @param config           the config
     */
    public PlayerStateTracker(PlaybackEventDispatcher mVideo, AdEventDispatcher adSystem, AudioEventDispatcher mAudio, BufferEventDispatcher mBufferingEvents, CaptionsEventDispatcher mCaptions, PlaylistEventDispatcher mPlaylist, LevelsEventDispatcher mLevels, SeekEventDispatcher mSeek, MuteEventDispatcher mMute, ControlsEventDispatcher mControlBar, FullscreenEventDispatcher mFullscreen, PlayerConfig config) {
        // config must be non-null, because controls and mute are read from it here, before any
        // event arrives.
        this.config = config;
        this.controls = this.config.getControls();
        this.mute = this.config.getMute();

        // Attach event listeners needed to track common player state
        mVideo.addListener(VideoPlayerEvent.BUFFER, this);
        mCaptions.addListener(CaptionsEvent.CAPTIONS_LIST, this);
        mCaptions.addListener(CaptionsEvent.CAPTIONS_CHANGED, this);
        mFullscreen.addListener(FullscreenEventType.FULLSCREEN, this);
        mVideo.addListener(VideoPlayerEvent.IDLE, this);
        mVideo.addListener(VideoPlayerEvent.PAUSE, this);
        mVideo.addListener(VideoPlayerEvent.PLAY, this);
        mVideo.addListener(VideoPlayerEvent.COMPLETE, this);

        // Registering for PLAYLIST_ITEM is what triggers the per-item clearing of tracks and times
        // in onPlaylistItem.
        mPlaylist.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        mPlaylist.addListener(PlaylistEventType.PLAYLIST, this);

        // Content position and duration arrive as the TIME event of the seek dispatcher, not the
        // playback dispatcher.
        mSeek.addListener(SeekEventType.TIME, this);
        mLevels.addListener(LevelsEventType.LEVELS, this);
        mLevels.addListener(LevelsEventType.LEVELS_CHANGED, this);
        mAudio.addListener(AudioEvent.AUDIO_TRACKS, this);
        mAudio.addListener(AudioEvent.AUDIO_TRACK_CHANGED, this);
        mMute.addListener(MuteEventType.MUTE, this);
        mVideo.addListener(VideoPlayerEvent.PLAYBACK_RATE_CHANGED, this);
        mControlBar.addListener(ControlBarEventType.CONTROL_BAR_VISIBILITY, this);
        mBufferingEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        mLevels.addListener(LevelsEventType.VISUAL_QUALITY, this);

        // Ad events update the same state field as content events, along with adPlaying,
        // adPosition and adDuration.
        adSystem.addListener(AdvertisingEvent.AD_COMPLETE, this);
        adSystem.addListener(AdvertisingEvent.AD_PAUSE, this);
        adSystem.addListener(AdvertisingEvent.AD_PLAY, this);
        adSystem.addListener(AdvertisingEvent.AD_TIME, this);
    }

    @Override
    public final void onBuffer(BufferEvent event) {
        this.state = PlayerState.BUFFERING;
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent event) {
        this.captions = event.getTracks();
        this.captionsTrackIndex = event.getCurrentTrackIndex();
    }

    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent event) {
        // Only the index changes; the list from the last CAPTIONS_LIST event is kept.
        this.captionsTrackIndex = event.getCurrentTrack();
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        this.fullscreen = event.getFullscreen();
    }

    @Override
    public final void onIdle(IdleEvent event) {
        this.state = PlayerState.IDLE;
    }

    @Override
    public final void onPause(PauseEvent event) {
        this.state = PlayerState.PAUSED;
    }

    @Override
    public final void onPlay(PlayEvent event) {
        this.state = PlayerState.PLAYING;
        // A content PLAY ends any ad period, clearing the flag that onAdPlay set.
        this.adPlaying = false;
    }

    @Override
    public final void onComplete(CompleteEvent event) {
        this.state = PlayerState.COMPLETE;
        this.adPlaying = false;
    }

    @Override
    public final void onAdPause(AdPauseEvent event) {
        // Uses the same PAUSED value as a content pause, so state alone cannot tell an ad pause
        // from a content pause.
        this.state = PlayerState.PAUSED;
    }

    @Override
    public final void onAdPlay(AdPlayEvent event) {
        this.state = PlayerState.PLAYING;
        this.adPlaying = true;
    }

    @Override
    public final void onAdComplete(AdCompleteEvent event) {
        // After an IMA DAI ad the player stays in the playing state
        if (event.getClient() == AdSource.IMA_DAI) {
            this.state = PlayerState.PLAYING;
        } else {
            // For any other ad client, the state reads COMPLETE until a later play, pause, buffer
            // or idle event changes it.
            this.state = PlayerState.COMPLETE;
        }
        this.adPlaying = false;
        // Only the ad timing is zeroed; duration keeps the ad's last length until the next TIME
        // event or a reset.
        this.adDuration = 0;
        this.adPosition = 0;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        this.playlistIndex = event.getIndex();
        this.playlistItem = event.getPlaylistItem();
        // Track lists and times from the previous item are dropped, so none of them is reported
        // against the new item.
        clearMedia();
        resetTimes();
    }

    @Override
    public final void onPlaylist(PlaylistEvent event) {
        this.playlist = event.getPlaylist();
    }

    @Override
    public final void onVisualQuality(VisualQualityEvent visualQuality) {
        this.visualQuality = visualQuality;
    }

    @Override
    public final void onAdTime(AdTimeEvent event) {
        this.adPosition = event.getPosition();
        // During an ad, duration becomes the ad length, while position keeps the last content
        // position.
        this.duration = event.getDuration();
        this.adDuration = event.getDuration();
    }

    @Override
    public final void onTime(TimeEvent event) {
        this.position = event.getPosition();
        this.duration = event.getDuration();
        // For example, a TIME event with duration 120.0 sets both duration and mediaDuration to
        // 120.0. A later AD_TIME with duration 15.0 changes duration alone.
        this.mediaDuration = event.getDuration();
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent event) {
        this.audioTracks = event.getLevels();
        this.audioTrackIndex = event.getCurrentTrackIndex();
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent event) {
        this.audioTrackIndex = event.getCurrentTrack();
    }

    @Override
    public final void onMute(MuteEvent event) {
        this.mute = event.getMute();
    }

    @Override
    public final void onPlaybackRateChanged(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    @Override
    public final void onControlBarVisibilityChanged(ControlBarVisibilityEvent event) {
        this.controlBarVisible = event.isVisible();
    }

    @Override
    public final void onBufferChange(BufferChangeEvent event) {
        this.bufferPercent = event.getBufferPercent();
    }

    @Override
    public final void onLevels(LevelsEvent event) {
        this.levels = event.getLevels();
        this.qualityIndex = event.getCurrentQualityIndex();
    }

    @Override
    public final void onLevelsChanged(LevelsChangedEvent event) {
        this.qualityIndex = event.getCurrentQuality();
    }

    /**
     * Reset.
     */
    public final void reset() {
        // Restores IDLE and rebuilds the playlist, first item, controls and mute from config, then
        // clears media and times. fullscreen, adPlaying and bufferPercent are not reset here;
        // bufferPercent is zeroed by resetTimes.
        this.state = PlayerState.IDLE;

        this.playlist = null;
        // A config with a file but no playlist becomes a one-item list built from that file and
        // the config image. Otherwise the config playlist is used as is, and it is null when both
        // are null.
        if (this.config.getPlaylist() == null && this.config.getFile() != null) {
            final PlaylistItem item = new PlaylistItem(this.config.getFile());
            item.setImage(this.config.getImage());
            // An anonymous ArrayList subclass whose initializer block adds the single item, giving
            // a mutable one-element list.
            this.playlist = new ArrayList<PlaylistItem>() {
                {
                    this.add(item);
                }
            };
        } else {
            this.playlist = this.config.getPlaylist();
        }

        this.playlistItem = null;
        this.playlistIndex = 0;
        if (this.playlist != null) {
            // The size check keeps playlistItem null for an empty list instead of calling get(0),
            // which would throw.
            if (this.playlist.size() > this.playlistIndex) {
                this.playlistItem = this.playlist.get(this.playlistIndex);
            }
        }

        this.controls = this.config.getControls();
        this.mute = this.config.getMute();
        // The control bar counts as hidden until a CONTROL_BAR_VISIBILITY event reports otherwise.
        this.controlBarVisible = false;
        this.playbackRate = 1.0f;

        clearMedia();
        resetTimes();
    }

    /**
     * Nulls each track list and sets each matching index to -1, so no stored index points into a
     * list that has been dropped.
     */
    private void clearMedia() {
        this.levels = null;
        this.audioTracks = null;
        this.visualQuality = null;
        this.captions = null;

        this.qualityIndex = -1;
        this.audioTrackIndex = -1;
        this.captionsTrackIndex = -1;
    }

    /**
     * Reset times.
     */
    public final void resetTimes() {
        // Zeroes only the numeric timing and buffer fields, leaving state and adPlaying as they
        // are. onPlaylistItem and reset() both call it, and it is also public for direct use.
        this.position = 0;
        this.adPosition = 0;
        this.duration = 0;
        this.adDuration = 0;
        this.mediaDuration = 0;
        this.bufferPercent = 0;
    }

    @Override
    public final PlayerState getState() {
        return this.state;
    }

    /**
     * Gets position.
     *
     * @return the position
     */
    public final double getPosition() {
        return this.position;
    }

    @Override
    public final boolean isFullscreen() {
        return this.fullscreen;
    }

    @Override
    public final boolean isMuted() {
        return this.mute;
    }

    @Override
    public final PlayerConfig getConfig() {
        return this.config;
    }

    /**
     * Gets playlist index.
     *
     * @return the playlist index
     */
    public final int getPlaylistIndex() {
        return this.playlistIndex;
    }

    /**
     * Is ad playing boolean.
     *
     * @return the boolean
     */
    public final boolean isAdPlaying() {
        return this.adPlaying;
    }

    /**
     * Is controls boolean.
     *
     * @return the boolean
     */
    public final boolean isControls() {
        return this.controls;
    }

    /**
     * Gets playlist item.
     *
     * @param index the index
     * @return the playlist item
     */
    public final PlaylistItem getPlaylistItem(int index) {
        // Returns null only when no playlist is set. The index must be within the list's range,
        // because it is passed straight to List.get, which throws otherwise.
        if (this.playlist != null) {
            return playlist.get(index);
        }
        return null;
    }

    @Override
    public final List<Caption> getCaptions() {
        // Holds the list from the last CAPTIONS_LIST event, or null once clearMedia has run.
        return this.captions;
    }
}
