package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.CustomButtonClickEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.EventMessageMetadataEvent;
import com.longtailvideo.jwplayer.events.ExternalMetadataEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Interface containing events for video player.
 */
public interface VideoPlayerEvents
{
    /**
     * Called when the player has determined the scheduling of a playlist item allowing for edits
     * such as interrupting with alternate content. Callback functions must call the {@link com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision#modify(com.longtailvideo.jwplayer.media.playlists.PlaylistItem)},
     * {@link com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision#skip()},
     * or {@link com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision#continuePlayback()} in order to maintain precise continuity.
     *
     */
    public interface PlaylistItemCallbackListener
    {
        /**
         * A member interface of an interface is implicitly public and static, so this is reachable
         * as PlaylistItemCallbackListener.PlaylistItemDecision even without a modifier. With three
         * abstract methods, it cannot be a lambda target.
         */
        interface PlaylistItemDecision {
            /**
             * Displays the {@link com.longtailvideo.jwplayer.media.playlists.PlaylistItem} at the intended playlist index.
             */
            void continuePlayback();

            /**
             * Skip and do not display the new {@link com.longtailvideo.jwplayer.media.playlists.PlaylistItem} at the intended playlist index.
             */
            void skip();

            /**
             * Display this {@link com.longtailvideo.jwplayer.media.playlists.PlaylistItem} instead of the originally intended {@link com.longtailvideo.jwplayer.media.playlists.PlaylistItem}.
             * @param item The alternative PlaylistItem to display.
             */
            void modify(PlaylistItem item);
        }

        /**
         * Unlike most interfaces here, this one does not extend EventListener, so it is not an
         * EventListener subtype. Its single abstract method still makes it a lambda target. The
         * decision object is how the callback answers, using one of the three methods the type's
         * doc requires.
         */
        public void onBeforeNextPlaylistItem(PlaylistItemDecision decision, PlaylistItem currentItem, int upcomingIndex);
    }

    /**
     * Called when ExternalMetadata is parsed from an ID3 tag.
     */
    public interface OnExternalMetadataListener
    {
        /**
         * Does not extend EventListener. Its method shares the name onMeta with three other
         * listeners, but the parameter types differ, so a class implementing several gets
         * overloads rather than a clash.
         */
        public void onMeta(ExternalMetadataEvent event);
    }

    /**
     * Called when EventMessageMetadata is parsed from an EMSG tag.
     */
    public interface OnEventMessageMetadataListener
    {
        /**
         * Another onMeta overload, distinguished only by EventMessageMetadataEvent. A method
         * reference to an overloaded onMeta is resolved by this parameter type.
         */
        public void onMeta(EventMessageMetadataEvent event);
    }

    /**
     * Called when InPlaylistTimedMetadata is parsed from an ID3 tag.
     */
    public interface OnInPlaylistTimedMetadataListener
    {
        /**
         * The third onMeta variant, also outside the EventListener hierarchy; it takes
         * InPlaylistTimedMetadataEvent.
         */
        public void onMeta(InPlaylistTimedMetadataEvent event);
    }

    /**
     * Called when a chromeless button is clicked.
     */
    public interface OnCustomButtonClickListener
    {
        /**
         * Called when a custom control button is clicked.
         */
        public void onCustomButtonClick(CustomButtonClickEvent event);
    }

    /**
     * Called when the player viewable state changes.
     */
    public interface OnViewableListener extends EventListener
    {
        /**
         * This and every remaining listener in this file extend EventListener. Only the callback
         * and metadata listeners above do not.
         */
        public void onViewable(ViewableEvent event);
    }

    /**
     * Callback function for the onPlaybackRateChanged() event.
     */
    public interface OnPlaybackRateChangedListener extends EventListener
    {
        /**
         * Receives a bare float rather than an event object. Adding
         * fields later would mean changing this signature for every implementation.
         */
        public void onPlaybackRateChanged(float playbackRate);
    }

    /**
     * Callback function for the onSeeked() event.
     */
    public interface OnSeekedListener extends EventListener
    {
        public void onSeeked(SeekedEvent event);
    }

    /**
     * Callback function for the onFirstFrame() event.
     */
    public interface OnFirstFrameListener extends EventListener
    {
        public void onFirstFrame(FirstFrameEvent event);
    }

    /**
     * Callback function for the onDisplayClick() event.
     */
    public interface OnDisplayClickListener extends EventListener
    {
        public void onDisplayClick(DisplayClickEvent event);
    }

    /**
     * Callback function for the onComplete() event.
     */
    public interface OnCompleteListener extends EventListener
    {
        public void onComplete(CompleteEvent event);
    }


    /**
     * Callback function for the onPlaylistComplete() event.
     */
    public interface OnPlaylistCompleteListener extends EventListener
    {
        public void onPlaylistComplete(PlaylistCompleteEvent event);
    }

    /**
     * Callback function for the onControlBarVisibilityChanged() event.
     */
    public interface OnControlBarVisibilityListener extends EventListener
    {
        public void onControlBarVisibilityChanged(ControlBarVisibilityEvent event);
    }

    /**
     * Callback function for the onControls() event.
     */
    public interface OnControlsListener extends EventListener
    {
        public void onControls(ControlsEvent event);
    }

    /**
     * Callback function for the onBufferChange() event.
     */
    public interface OnBufferChangeListener extends EventListener
    {
        public void onBufferChange(BufferChangeEvent event);
    }

    /**
     * Callback function for the onMeta() event.
     */
    public interface OnMetaListener extends EventListener
    {
        /**
         * Takes MetaEvent and is the only onMeta variant that extends EventListener.
         */
        public void onMeta(MetaEvent event);
    }

    /**
     * Callback function for the onCaptionsChanged() event.
     */
    public interface OnCaptionsChangedListener extends EventListener
    {
        public void onCaptionsChanged(CaptionsChangedEvent event);
    }

    /**
     * Callback function for the onCaptionsList() event.
     */
    public interface OnCaptionsListListener extends EventListener
    {
        public void onCaptionsList(CaptionsListEvent event);
    }

    /**
     * Callback function for the onAudioTrackChanged() event.
     */
    public interface OnAudioTrackChangedListener extends EventListener
    {
        public void onAudioTrackChanged(AudioTrackChangedEvent event);
    }

    /**
     * Callback function for the onMute() event.
     */
    public interface OnMuteListener extends EventListener
    {
        public void onMute(MuteEvent event);
    }

    /**
     * Callback function for the onAudioTracks() event.
     */
    public interface OnAudioTracksListener extends EventListener
    {
        public void onAudioTracks(AudioTracksEvent event);
    }

    /**
     * Callback function for the onVisualQuality() event.
     */
    public interface OnVisualQualityListener extends EventListener
    {
        public void onVisualQuality(VisualQualityEvent event);
    }

    /**
     * Callback function for the onLevelsChanged() event.
     */
    public interface OnLevelsChangedListener extends EventListener
    {
        public void onLevelsChanged(LevelsChangedEvent event);
    }

    /**
     * Callback function for the onLevels() event.
     */
    public interface OnLevelsListener extends EventListener
    {
        public void onLevels(LevelsEvent event);
    }

    /**
     * Callback function for the onFullscreen() event.
     */
    public interface OnFullscreenListener extends EventListener
    {
        public void onFullscreen(FullscreenEvent event);
    }

    /**
     * Callback function for the onTime() event.
     */
    public interface OnTimeListener extends EventListener
    {
        public void onTime(TimeEvent event);
    }

    /**
     * Callback function for the onSeek() event.
     */
    public interface OnSeekListener extends EventListener
    {
        public void onSeek(SeekEvent event);
    }

    /**
     * Callback function for the onError() event.
     */
    public interface OnErrorListener extends EventListener
    {
        public void onError(ErrorEvent event);
    }

    /**
     * Registration type for the V2 error listeners, kept apart from OnErrorListener. It declares
     * no callback.
     */
    public interface OnErrorListenerV2 extends EventListener
    {
    }

    /**
     * Callback function for the onWarning() event.
     */
    public interface OnWarningListener extends EventListener
    {
        public void onWarning(WarningEvent event);
    }

    /**
     * Callback function for the onIdle() event.
     */
    public interface OnIdleListener extends EventListener
    {
        public void onIdle(IdleEvent event);
    }


    /**
     * Callback function for the onBuffer() event.
     */
    public interface OnBufferListener extends EventListener
    {
        public void onBuffer(BufferEvent event);
    }


    /**
     * Callback function for the onPause() event.
     */
    public interface OnPauseListener extends EventListener
    {
        public void onPause(PauseEvent event);
    }

    /**
     * Callback function for the onPlay() event.
     */
    public interface OnPlayListener extends EventListener
    {
        public void onPlay(PlayEvent event);
    }

    /**
     * Callback function for the onPlaylistItem() event.
     */
    public interface OnPlaylistItemListener extends EventListener
    {
        public void onPlaylistItem(PlaylistItemEvent event);
    }

    /**
     * Callback function for the onPlaylist() event.
     */
    public interface OnPlaylistListener extends EventListener
    {
        public void onPlaylist(PlaylistEvent event);
    }

    /**
     * Called when the player throws an error during setup.
     */
    public interface OnSetupErrorListener extends EventListener
    {
        /**
         * Declared without public, but interface methods are implicitly public and abstract, so
         * implementations must still be public.
         */
        void onSetupError(SetupErrorEvent event);
    }

    /**
     * Called when the player is ready for API calls.
     */
    public interface OnReadyListener extends EventListener
    {
        /**
         * The same rule applies here: implementing classes must declare onReady public.
         */
        void onReady(ReadyEvent event);
    }

    /**
     * Deprecated registration types, kept apart from OnLevelsListener, OnLevelsChangedListener,
     * OnAudioTrackChangedListener and OnCaptionsChangedListener. They declare no callback.
     */
    @Deprecated
    public interface OnQualityLevelsListener extends EventListener
    {
    }

    @Deprecated
    public interface OnQualityChangeListener extends EventListener
    {
    }

    @Deprecated
    public interface OnAudioTrackChangeListener extends EventListener
    {
    }

    @Deprecated
    public interface OnCaptionsChangeListener extends EventListener
    {
    }
}
