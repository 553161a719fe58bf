/*
 * Binds the single fullscreen event name to its listener interface from VideoPlayerEvents. Both
 * values are fixed per constant and exposed through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's fullscreen events.
 */
public enum FullscreenEventType implements EventType {
    /**
     * Only one constant, kept in its own enum like the other single-event areas.
     */
    FULLSCREEN("fullscreen", VideoPlayerEvents.OnFullscreenListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    FullscreenEventType(String eventName, Class<?> listenerClass) {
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
