/*
 * Binds the single buffer change event name to its listener interface from VideoPlayerEvents, read
 * back through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's buffer events.
 */
public enum BufferEventType implements EventType {
    /**
     * Only one constant, yet the enum still implements EventType, so it can be passed wherever an
     * EventType is expected.
     */
    BUFFER_CHANGE("bufferChange", VideoPlayerEvents.OnBufferChangeListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    BufferEventType(String eventName, Class<?> listenerClass) {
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
