package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakIgnoredEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.AdClickEvent;
import com.longtailvideo.jwplayer.events.AdCompanionsEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AdMetaEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdRequestEvent;
import com.longtailvideo.jwplayer.events.AdScheduleEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.AdStartedEvent;
import com.longtailvideo.jwplayer.events.AdTimeEvent;
import com.longtailvideo.jwplayer.events.AdViewableImpressionEvent;
import com.longtailvideo.jwplayer.events.AdWarningEvent;
import com.longtailvideo.jwplayer.events.BeforeCompleteEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;

/**
 * Interface containing events for advertisements.
 */
public interface AdvertisingEvents
{
    /**
     * Called when ad meta data has been parsed.
     */
    public interface OnAdMetaListener extends EventListener
    {
        /**
         * Named onAdMeta rather than onMeta, so it does not overload the onMeta methods of
         * VideoPlayerEvents when one class implements both.
         */
        public void onAdMeta(AdMetaEvent event);
    }

    /**
     * Like every listener in this interface, it extends EventListener and declares one abstract
     * method. An implementation can therefore be written as a lambda and passed as an
     * EventListener.
     */
    public interface OnAdViewableImpressionListener extends EventListener
    {
        public void onAdViewableImpression(AdViewableImpressionEvent event);
    }

    /**
     * The method name is unique in this file, so one class can implement this alongside the other
     * ad listeners without a name clash.
     */
    public interface OnAdCompanionsListener extends EventListener
    {
        public void onAdCompanions(AdCompanionsEvent event);
    }
    
    /**
     * Called when ads are scheduled for playback.
     */
    public interface OnAdScheduleListener extends EventListener
    {
        public void onAdSchedule(AdScheduleEvent event);
    }
    /**
     * Called when the ad is started or resumed after being paused.
     */
    public interface OnAdPlayListener extends EventListener
    {
        public void onAdPlay(AdPlayEvent event);
    }

    /**
     * Called when an ad is paused by the user.
     */
    public interface OnAdPauseListener extends EventListener
    {
        public void onAdPause(AdPauseEvent event);
    }

    /**
     * Called when the VPAID plugin has ignored a breakStart call.
     */
    public interface OnAdBreakIgnoredListener extends EventListener
    {
        public void onAdBreakIgnored(AdBreakIgnoredEvent event);
    }
    
    /**
     * Called when the associated ad break has ended.
     */
    public interface OnAdBreakEndListener extends EventListener
    {
        public void onAdBreakEnd(AdBreakEndEvent event);
    }

    /**
     * Called when an ad break starts.
     */
    public interface OnAdBreakStartListener extends EventListener
    {
        public void onAdBreakStart(AdBreakStartEvent event);
    }

    /**
     * Called continually while an ad is playing.
     */
    public interface OnAdTimeListener extends EventListener
    {
        public void onAdTime(AdTimeEvent event);
    }

    /**
     * Called when the plugin requests ads from the server.
     */
    public interface OnAdRequestListener extends EventListener
    {
        public void onAdRequest(AdRequestEvent event);
    }

    /**
     * Called when an ad is skipped by the user.
     */
    public interface OnAdSkippedListener extends EventListener
    {
        public void onAdSkipped(AdSkippedEvent event);
    }

    /**
     * Called when an ad has finished playing.
     */
    public interface OnAdCompleteListener extends EventListener
    {
        public void onAdComplete(AdCompleteEvent event);
    }

    /**
     * Called when an ad shows a VAST impression.
     */
    public interface OnAdImpressionListener extends EventListener
    {
        public void onAdImpression(AdImpressionEvent event);
    }

    /**
     * Called when the video is clicked during an ad.
     */
    public interface OnAdClickListener extends EventListener
    {
        public void onAdClick(AdClickEvent event);
    }

    /**
     * Called when the plugin has received an ad to show.
     */
    public interface OnAdStartedListener extends EventListener
    {
        public void onAdStarted(AdStartedEvent event);
    }

    /**
     * Called when an offstage ad is beginning to finish playing. Used for VAST offstage ads.
     */
    public interface OnBeforeCompleteListener extends EventListener
    {
        public void onBeforeComplete(BeforeCompleteEvent event);
    }

    /**
     * Called when the player is preparing to play an ad. Used for VAST offstage ads.
     */
    public interface OnBeforePlayListener extends EventListener
    {
        /**
         * onBeforePlay and onBeforeComplete carry no Ad prefix, yet they stay distinct from onPlay
         * and onComplete in VideoPlayerEvents.
         */
        public void onBeforePlay(BeforePlayEvent event);
    }


    /**
     * Distinct from OnWarningListener in VideoPlayerEvents, with its own method name and
     * AdWarningEvent type. One class can implement both without an overload clash.
     */
    public interface OnAdWarningListener extends EventListener {
        public void onAdWarning(AdWarningEvent event);
    }

    /**
     * Called when an ad throws an error and the relevant creative(s) are skipped.
     * As a result the content will now begin or resume
     */
    public interface OnAdErrorListener extends EventListener
    {
        /**
         * Also distinct from onError(ErrorEvent) in VideoPlayerEvents. The names differ, so both
         * can be implemented in one class.
         */
        public void onAdError(AdErrorEvent event);
    }

    /**
     * V2 registration types for the click, impression, complete, skipped, request, time, pause and
     * play listeners, kept apart from the forms above. They declare no callback.
     */
    public interface OnAdClickListenerV2 extends EventListener
    {
    }

    public interface OnAdImpressionListenerV2 extends EventListener
    {
    }

    public interface OnAdCompleteListenerV2 extends EventListener
    {
    }

    public interface OnAdSkippedListenerV2 extends EventListener
    {
    }

    public interface OnAdRequestListenerV2 extends EventListener
    {
    }

    public interface OnAdTimeListenerV2 extends EventListener
    {
    }

    public interface OnAdPauseListenerV2 extends EventListener
    {
    }

    public interface OnAdPlayListenerV2 extends EventListener
    {
    }

}
