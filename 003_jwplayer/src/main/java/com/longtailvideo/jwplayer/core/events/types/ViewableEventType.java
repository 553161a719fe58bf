/*
 * Binds the single viewable event name to its listener interface from VideoPlayerEvents, exposed
 * through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's viewability events.
 */
public enum ViewableEventType implements EventType {
    /**
     * A one-constant enum; the name string is the constant name in lower case.
     */
    VIEWABLE("viewable", VideoPlayerEvents.OnViewableListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    ViewableEventType(String eventName, Class<?> listenerClass) {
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
