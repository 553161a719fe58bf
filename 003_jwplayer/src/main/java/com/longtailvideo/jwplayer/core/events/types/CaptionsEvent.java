/*
 * Pairs the two captions event names with their listener interfaces from VideoPlayerEvents. Each
 * constant fixes both values when it is built, and the EventType getters only read them.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's captions events.
 */
public enum CaptionsEvent implements EventType {
    /**
     * CAPTIONS_LIST carries the name captionsList; CAPTIONS_CHANGED carries captionsChanged.
     */
    CAPTIONS_LIST("captionsList", VideoPlayerEvents.OnCaptionsListListener.class),
    CAPTIONS_CHANGED("captionsChanged", VideoPlayerEvents.OnCaptionsChangedListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    CaptionsEvent(String eventName, Class<?> listenerClass) {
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
