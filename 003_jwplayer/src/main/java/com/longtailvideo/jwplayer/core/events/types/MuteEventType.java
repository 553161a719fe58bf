/*
 * Binds the single mute event name, mute, to its listener interface from VideoPlayerEvents,
 * exposed through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's mute events.
 */
public enum MuteEventType implements EventType {
    /**
     * A one-constant enum; the name string is the constant name in lower case.
     */
    MUTE("mute", VideoPlayerEvents.OnMuteListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    MuteEventType(String eventName, Class<?> listenerClass) {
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
