/*
 * Delivers advertising events to listeners by type. Each AdvertisingEvent value selects one event
 * class and one listener interface from AdvertisingEvents. The event is cast once and passed to
 * every listener in the given set. This dispatcher is also the source of AD_BREAK_START and
 * AD_BREAK_END for AdFilteringDispatcher, which registers here to track IMA DAI breaks.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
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
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

import java.util.Set;

public final class AdEventDispatcher extends EventDispatcher<AdvertisingEvent> {

    @Override
    public final void dispatch(AdvertisingEvent type, Set<EventListener> listeners, Event event) {
        // Each case assumes the caller paired the type with its matching event class, and that
        // every listener in the set implements the matching interface. Either mismatch throws
        // ClassCastException.
        switch (type) {
            
            case AD_VIEWABLE_IMPRESSION:
                // A null event passes this cast and reaches listeners as null; only a non-null
                // event of another class fails.
                AdViewableImpressionEvent adViewableImpressionEvent = (AdViewableImpressionEvent) event;
                // Listeners are called synchronously, in the set's iteration order, with the same
                // event instance. If one throws, the listeners after it are not called.
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdViewableImpressionListener) listener).onAdViewableImpression(adViewableImpressionEvent);
                }
                break;
            // BEFORE_PLAY is not named as an ad event, but it still travels through this
            // dispatcher to OnBeforePlayListener.
            case BEFORE_PLAY:
                BeforePlayEvent beforePlayEvent = (BeforePlayEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnBeforePlayListener) listener).onBeforePlay(beforePlayEvent);
                }
                break;
            case AD_REQUEST:
                // For example, AD_REQUEST with two listeners and one AdRequestEvent results in two
                // onAdRequest calls that receive the identical object.
                AdRequestEvent adRequestEvent = (AdRequestEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdRequestListener) listener).onAdRequest(adRequestEvent);
                }
                break;
            case AD_PLAY:
                // An empty listener set still performs the cast but calls nothing.
                AdPlayEvent adPlayEvent = (AdPlayEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdPlayListener) listener).onAdPlay(adPlayEvent);
                }
                break;
            case AD_STARTED:
                AdStartedEvent adStartedEvent = (AdStartedEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdStartedListener) listener).onAdStarted(adStartedEvent);
                }
                break;
            case AD_PAUSE:
                AdPauseEvent adPauseEvent = (AdPauseEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdPauseListener) listener).onAdPause(adPauseEvent);
                }
                break;
            case AD_COMPLETE:
                // AD_COMPLETE and BEFORE_COMPLETE are separate types with separate interfaces, so
                // a listener for one is not called for the other.
                AdCompleteEvent adCompleteEvent = (AdCompleteEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdCompleteListener) listener).onAdComplete(adCompleteEvent);
                }
                break;
            case AD_SKIPPED:
                AdSkippedEvent adSkippedEvent = (AdSkippedEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdSkippedListener) listener).onAdSkipped(adSkippedEvent);
                }
                // Each case ends with break, so one call delivers exactly one type. Without the
                // break, the next case would also run and its cast would fail.
                break;
            case AD_META:
                AdMetaEvent adMetaEvent = (AdMetaEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdMetaListener) listener).onAdMeta(adMetaEvent);
                }
                break;
            case AD_CLICK:
                // Any work done by a click listener delays the remaining listeners and the return
                // to the caller.
                AdClickEvent adClickEvent = (AdClickEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdClickListener) listener).onAdClick(adClickEvent);
                }
                break;
            case AD_IMPRESSION:
                AdImpressionEvent adImpressionEvent = (AdImpressionEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdImpressionListener) listener).onAdImpression(adImpressionEvent);
                }
                break;
            case AD_TIME:
                AdTimeEvent adTimeEvent = (AdTimeEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdTimeListener) listener).onAdTime(adTimeEvent);
                }
                break;
            case BEFORE_COMPLETE:
                // Like BEFORE_PLAY, this playback-named event is routed through the ad dispatcher.
                BeforeCompleteEvent beforeCompleteEvent = (BeforeCompleteEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnBeforeCompleteListener) listener).onBeforeComplete(beforeCompleteEvent);
                }
                break;
            case AD_SCHEDULE:
                // The event object is passed through as it is; nothing here copies, filters or
                // changes it.
                AdScheduleEvent adScheduleEvent = (AdScheduleEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdScheduleListener) listener).onAdSchedule(adScheduleEvent);
                }
                break;
            case AD_COMPANIONS:
                AdCompanionsEvent adCompanionsEvent = (AdCompanionsEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdCompanionsListener) listener).onAdCompanions(adCompanionsEvent);
                }
                break;
            case AD_ERROR:
                AdErrorEvent adErrorEvent = (AdErrorEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdErrorListener) listener).onAdError(adErrorEvent);
                }
                break;
            case AD_WARNING:
                // AD_WARNING uses its own interface, so an OnAdErrorListener is never called for
                // warnings.
                AdWarningEvent adWarningEvent = (AdWarningEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdWarningListener) listener).onAdWarning(adWarningEvent);
                }
                break;
            case AD_BREAK_IGNORED:
                // AD_BREAK_IGNORED is a distinct type from AD_BREAK_START, so it does not change
                // AdFilteringDispatcher's inAdBreak flag.
                AdBreakIgnoredEvent adBreakIgnoredEvent = (AdBreakIgnoredEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdBreakIgnoredListener) listener).onAdBreakIgnored(adBreakIgnoredEvent);
                }
                break;
            case AD_BREAK_START:
                // AdFilteringDispatcher instances receive this event to set inAdBreak, within the
                // same call that notifies the other listeners.
                AdBreakStartEvent adBreakStartEvent = (AdBreakStartEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdBreakStartListener) listener).onAdBreakStart(adBreakStartEvent);
                }
                break;
            case AD_BREAK_END:
                // AdFilteringDispatcher instances clear inAdBreak here. Their order relative to
                // other AD_BREAK_END listeners depends on the set's iteration.
                AdBreakEndEvent adBreakEndEvent = (AdBreakEndEvent) event;
                for (EventListener listener : listeners) {
                    ((AdvertisingEvents.OnAdBreakEndListener) listener).onAdBreakEnd(adBreakEndEvent);
                }
                break;
            // AdvertisingEvent values without a case are accepted and dropped without notice.
            default:
                break;
        }
    }
    
}
