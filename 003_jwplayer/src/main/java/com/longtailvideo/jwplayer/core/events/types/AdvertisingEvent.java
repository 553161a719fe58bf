/*
 * Lists the advertising event types. Each constant binds the camelCase name string of a web player
 * event to a listener interface taken from AdvertisingEvents. Both values are set once when the
 * constant is built and are only read back through the two EventType getters. The constant list
 * and its pairings are therefore all the behaviour this enum has: adding an event means adding one
 * constant with both values.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;

/**
 * The web player's advertising events.
 */
public enum AdvertisingEvent implements EventType {
    AD_BREAK_END("adBreakEnd", AdvertisingEvents.OnAdBreakEndListener.class),
    AD_BREAK_IGNORED("adBreakIgnored", AdvertisingEvents.OnAdBreakIgnoredListener.class),
    AD_BREAK_START("adBreakStart", AdvertisingEvents.OnAdBreakStartListener.class),
    AD_CLICK("adClick", AdvertisingEvents.OnAdClickListener.class),
    AD_COMPANIONS("adCompanions", AdvertisingEvents.OnAdCompanionsListener.class),
    AD_COMPLETE("adComplete", AdvertisingEvents.OnAdCompleteListener.class),
    AD_ERROR("adError", AdvertisingEvents.OnAdErrorListener.class),
    AD_IMPRESSION("adImpression", AdvertisingEvents.OnAdImpressionListener.class),
    AD_META("adMeta", AdvertisingEvents.OnAdMetaListener.class),
    AD_PAUSE("adPause", AdvertisingEvents.OnAdPauseListener.class),
    AD_PLAY("adPlay", AdvertisingEvents.OnAdPlayListener.class),
    AD_REQUEST("adRequest", AdvertisingEvents.OnAdRequestListener.class),
    AD_SCHEDULE("adSchedule", AdvertisingEvents.OnAdScheduleListener.class),
    AD_SKIPPED("adSkipped", AdvertisingEvents.OnAdSkippedListener.class),
    AD_STARTED("adStarted", AdvertisingEvents.OnAdStartedListener.class),
    AD_TIME("adTime", AdvertisingEvents.OnAdTimeListener.class),
    AD_VIEWABLE_IMPRESSION("adViewableImpression", AdvertisingEvents.OnAdViewableImpressionListener.class),
    AD_WARNING("adWarning", AdvertisingEvents.OnAdWarningListener.class),
    /**
     * BEFORE_COMPLETE and BEFORE_PLAY sit in this enum even though their names carry no ad prefix,
     * and their listeners also come from AdvertisingEvents.
     */
    BEFORE_COMPLETE("beforeComplete", AdvertisingEvents.OnBeforeCompleteListener.class),
    BEFORE_PLAY("beforePlay", AdvertisingEvents.OnBeforePlayListener.class);

    /**
     * Case-sensitive string exactly as written in the constant list, for example
     * adViewableImpression for AD_VIEWABLE_IMPRESSION.
     */
    private final String eventName;
    private final Class<?> listenerClass;

    AdvertisingEvent(String eventName, Class<?> listenerClass) {
        this.eventName = eventName;
        this.listenerClass = listenerClass;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public Class<?> getListenerClass() {
        return listenerClass;
    }
}
