/*
 * Binds the three sharing plugin event names to listener interfaces from SharingPluginEvents. Each
 * constant fixes both values when it is built and exposes them through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;

/**
 * The web player's sharing plugin events.
 */
public enum SharingEventType implements EventType {
    /**
     * The listener interfaces here come from SharingPluginEvents, a group separate from
     * VideoPlayerEvents.
     */
    SHARING_OPEN("sharingOpen", SharingPluginEvents.OnSharingOpenListener.class),
    SHARING_CLOSE("sharingClose", SharingPluginEvents.OnSharingCloseListener.class),
    SHARING_CLICK("sharingClick", SharingPluginEvents.OnSharingClickListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    SharingEventType(String eventName, Class<?> listenerClass) {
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
