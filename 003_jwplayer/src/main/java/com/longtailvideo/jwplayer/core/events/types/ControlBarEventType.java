/*
 * Binds the three controls-related event names to listener interfaces from VideoPlayerEvents. Each
 * constant fixes both values when it is built and exposes them through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's controls events.
 */
public enum ControlBarEventType implements EventType {
    DISPLAY_CLICK("displayClick", VideoPlayerEvents.OnDisplayClickListener.class),
    /**
     * The constant name CONTROL_BAR_VISIBILITY differs from its event string
     * controlBarVisibilityChanged, so a lookup by string has to use getEventName, not name().
     */
    CONTROL_BAR_VISIBILITY("controlBarVisibilityChanged", VideoPlayerEvents.OnControlBarVisibilityListener.class),
    CONTROLS("controls", VideoPlayerEvents.OnControlsListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    ControlBarEventType(String eventName, Class<?> listenerClass) {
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
