/*
 * Declares listener registration for player, advertising and related-content events. Each event
 * kind has a void add method and a remove method returning boolean. Each method takes one callback
 * type from VideoPlayerEvents, AdvertisingEvents or RelatedPluginEvents. Several kinds exist in
 * two forms, plain and V2: errors and eight ad events. Some older kinds are marked deprecated
 * beside differently named current ones. A two-argument reportError closes the interface.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public interface EventRegistry {
    /**
     * Setup errors have their own callback type, apart from the playback error listeners declared
     * further down.
     */
    void addSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener);
    /**
     * Only removal reports an outcome to the caller; every add method here returns void.
     */
    boolean removeSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener);
    void addPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener);
    boolean removePlaylistListener(VideoPlayerEvents.OnPlaylistListener listener);
    void addPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener);
    boolean removePlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener);
    void addPlayListener(VideoPlayerEvents.OnPlayListener listener);
    boolean removePlayListener(VideoPlayerEvents.OnPlayListener listener);
    void addPauseListener(VideoPlayerEvents.OnPauseListener listener);
    boolean removePauseListener(VideoPlayerEvents.OnPauseListener listener);
    void addBufferListener(VideoPlayerEvents.OnBufferListener listener);
    boolean removeBufferListener(VideoPlayerEvents.OnBufferListener listener);
    void addIdleListener(VideoPlayerEvents.OnIdleListener listener);
    boolean removeIdleListener(VideoPlayerEvents.OnIdleListener listener);

    /**
     * Callers of this method and of removeErrorListener get compiler deprecation warnings. The V2
     * pair takes OnErrorListenerV2 instead. Because the parameter types differ, a listener must be
     * removed through the method that takes its own type.
     */
    @Deprecated
    void addErrorListener(VideoPlayerEvents.OnErrorListener listener);

    /**
     * V2 error registration; its removal counterpart is removeErrorListenerV2, not the deprecated
     * removeErrorListener.
     */
    void addErrorListenerV2(VideoPlayerEvents.OnErrorListenerV2 listener);

    @Deprecated
    boolean removeErrorListener(VideoPlayerEvents.OnErrorListener listener);

    boolean removeErrorListenerV2(VideoPlayerEvents.OnErrorListenerV2 listener);
    void addSeekListener(VideoPlayerEvents.OnSeekListener listener);
    boolean removeSeekListener(VideoPlayerEvents.OnSeekListener listener);
    void addTimeListener(VideoPlayerEvents.OnTimeListener listener);
    boolean removeTimeListener(VideoPlayerEvents.OnTimeListener listener);
    void addFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener);
    boolean removeFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener);

    /**
     * The deprecated quality-levels pair sits beside addLevelsListener and removeLevelsListener,
     * which are not deprecated and take a different callback type.
     */
    @Deprecated
    void addQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener);

    @Deprecated
    boolean removeQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener);

    /**
     * Deprecated alongside the non-deprecated LevelsChanged and VisualQuality pairs below. Those
     * are separate types, so code moving off this method must pick one of them explicitly.
     */
    @Deprecated
    void addQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener);

    @Deprecated
    boolean removeQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener);
    void addLevelsListener(VideoPlayerEvents.OnLevelsListener listener);
    boolean removeLevelsListener(VideoPlayerEvents.OnLevelsListener listener);
    void addLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener);
    boolean removeLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener);
    void addVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener);
    boolean removeVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener);
    void addAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener);
    boolean removeAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener);

    /**
     * The name differs from the non-deprecated addAudioTrackChangedListener only by the trailing
     * d. Check which one is meant when editing, since only this one raises deprecation warnings.
     */
    @Deprecated
    void addAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener);

    @Deprecated
    boolean removeAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener);
    void addMuteListener(VideoPlayerEvents.OnMuteListener listener);
    boolean removeMuteListener(VideoPlayerEvents.OnMuteListener listener);
    void addAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener);
    boolean removeAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener);
    void addCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener);
    boolean removeCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener);

    /**
     * Same near-identical naming as the audio track pair: CaptionsChange is deprecated, while
     * CaptionsChanged a few lines down is not.
     */
    @Deprecated
    void addCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener);

    @Deprecated
    boolean removeCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener);
    void addCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener);
    boolean removeCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener);

    // Advertising Listeners
    void addAdClickListener(AdvertisingEvents.OnAdClickListener listener);
    /**
     * Of the plain ad events in this block, every one except AdError also has a V2 form declared
     * further down, taking a distinct AdvertisingEvents type.
     */
    boolean removeAdClickListener(AdvertisingEvents.OnAdClickListener listener);

    void addAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener);
    boolean removeAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener);

    void addAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener);
    boolean removeAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener);

    /**
     * Ad errors have only this plain form; there is no V2 ad error listener in this interface.
     */
    void addAdErrorListener(AdvertisingEvents.OnAdErrorListener listener);
    boolean removeAdErrorListener(AdvertisingEvents.OnAdErrorListener listener);

    void addAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener);
    boolean removeAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener);

    void addAdTimeListener(AdvertisingEvents.OnAdTimeListener listener);
    boolean removeAdTimeListener(AdvertisingEvents.OnAdTimeListener listener);

    void addAdPauseListener(AdvertisingEvents.OnAdPauseListener listener);
    boolean removeAdPauseListener(AdvertisingEvents.OnAdPauseListener listener);

    void addAdPlayListener(AdvertisingEvents.OnAdPlayListener listener);
    boolean removeAdPlayListener(AdvertisingEvents.OnAdPlayListener listener);

    /**
     * The advertising comment above does not bound a block. From here on, VideoPlayerEvents,
     * AdvertisingEvents and RelatedPluginEvents methods are mixed, so the parameter's enclosing
     * type, not its position, shows which group it belongs to.
     */
    void addMetaListener(VideoPlayerEvents.OnMetaListener listener);
    boolean removeMetaListener(VideoPlayerEvents.OnMetaListener listener);
    void addPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener);
    boolean removePlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener);
    void addCompleteListener(VideoPlayerEvents.OnCompleteListener listener);
    boolean removeCompleteListener(VideoPlayerEvents.OnCompleteListener listener);
    /**
     * BeforePlay and BeforeComplete take AdvertisingEvents callback types even though their names
     * carry no Ad prefix.
     */
    void addBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener);
    boolean removeBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener);
    void addBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener);
    boolean removeBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener);
    void addFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener);
    boolean removeFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener);
    void addSeekedListener(VideoPlayerEvents.OnSeekedListener listener);
    boolean removeSeekedListener(VideoPlayerEvents.OnSeekedListener listener);
    void addDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener);
    boolean removeDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener);
    /**
     * AdRequest has its plain pair here rather than in the earlier ad block; its V2 pair follows a
     * few lines below.
     */
    void addAdRequestListener(AdvertisingEvents.OnAdRequestListener listener);
    boolean removeAdRequestListener(AdvertisingEvents.OnAdRequestListener listener);
    void addAdStartedListener(AdvertisingEvents.OnAdStartedListener listener);
    boolean removeAdStartedListener(AdvertisingEvents.OnAdStartedListener listener);
    /**
     * The V2 ad pairs run in parallel with the plain ones. Plain and V2 are separate calls taking
     * separate types, and removal must use the method of the same version.
     */
    void addAdClickListenerV2(AdvertisingEvents.OnAdClickListenerV2 listener);
    boolean removeAdClickListenerV2(AdvertisingEvents.OnAdClickListenerV2 listener);
    void addAdImpressionListenerV2(AdvertisingEvents.OnAdImpressionListenerV2 listener);
    boolean removeAdImpressionListenerV2(AdvertisingEvents.OnAdImpressionListenerV2 listener);
    void addAdCompleteListenerV2(AdvertisingEvents.OnAdCompleteListenerV2 listener);
    boolean removeAdCompleteListenerV2(AdvertisingEvents.OnAdCompleteListenerV2 listener);
    void addAdSkippedListenerV2(AdvertisingEvents.OnAdSkippedListenerV2 listener);
    boolean removeAdSkippedListenerV2(AdvertisingEvents.OnAdSkippedListenerV2 listener);
    void addAdRequestListenerV2(AdvertisingEvents.OnAdRequestListenerV2 listener);
    boolean removeAdRequestListenerV2(AdvertisingEvents.OnAdRequestListenerV2 listener);
    void addAdTimeListenerV2(AdvertisingEvents.OnAdTimeListenerV2 listener);
    boolean removeAdTimeListenerV2(AdvertisingEvents.OnAdTimeListenerV2 listener);
    void addAdPauseListenerV2(AdvertisingEvents.OnAdPauseListenerV2 listener);
    boolean removeAdPauseListenerV2(AdvertisingEvents.OnAdPauseListenerV2 listener);
    void addAdPlayListenerV2(AdvertisingEvents.OnAdPlayListenerV2 listener);
    boolean removeAdPlayListenerV2(AdvertisingEvents.OnAdPlayListenerV2 listener);

    /**
     * Controls and BufferChange are distinct kinds; BufferChange uses a different callback type
     * from the Buffer listener near the top.
     */
    void addControlsListener(VideoPlayerEvents.OnControlsListener listener);
    boolean removeControlsListener(VideoPlayerEvents.OnControlsListener listener);

    /**
     * BufferChange has no deprecated or V2 variant, so this pair is its only registration path.
     */
    void addBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener);
    boolean removeBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener);

    /**
     * Ad companions come from AdvertisingEvents and have no V2 form.
     */
    void addAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener);
    boolean removeAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener);


    // Related events
    void addRelatedOpenListener(RelatedPluginEvents.OnRelatedOpenListener listener);
    /**
     * Open, close and play are the three related-content events, each with its own
     * RelatedPluginEvents callback type.
     */
    boolean removeRelatedOpenListener(RelatedPluginEvents.OnRelatedOpenListener listener);
    void addRelatedCloseListener(RelatedPluginEvents.OnRelatedCloseListener listener);
    boolean removeRelatedCloseListener(RelatedPluginEvents.OnRelatedCloseListener listener);
    void addRelatedPlayListener(RelatedPluginEvents.OnRelatedPlayListener listener);
    boolean removeRelatedPlayListener(RelatedPluginEvents.OnRelatedPlayListener listener);

    /**
     * Returns void and takes only a message and an exception, unlike PlayerApi's three-argument
     * reportError.
     */
    void reportError(String message, Exception e);
}
