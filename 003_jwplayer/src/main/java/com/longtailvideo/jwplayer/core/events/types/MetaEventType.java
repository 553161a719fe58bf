/*
 * Binds the single metadata event name, meta, to its listener interface from VideoPlayerEvents,
 * exposed through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's metadata events.
 */
public enum MetaEventType implements EventType {
    /**
     * A one-constant enum, so the name string and the constant differ only in case.
     */
    META("meta", VideoPlayerEvents.OnMetaListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    MetaEventType(String eventName, Class<?> listenerClass) {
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
