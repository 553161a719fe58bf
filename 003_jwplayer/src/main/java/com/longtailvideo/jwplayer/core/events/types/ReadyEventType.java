/*
 * Binds the ready and setupError event names to listener interfaces from VideoPlayerEvents. Both
 * values are fixed per constant and exposed through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's ready and setup error events.
 */
public enum ReadyEventType implements EventType {
    READY("ready", VideoPlayerEvents.OnReadyListener.class),
    /**
     * The setup failure is grouped with READY in this enum, not with the ERROR constant in
     * VideoPlayerEvent.
     */
    SETUP_ERROR("setupError", VideoPlayerEvents.OnSetupErrorListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    ReadyEventType(String eventName, Class<?> listenerClass) {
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
