/*
 * Binds the three related plugin event names to listener interfaces from RelatedPluginEvents. Each
 * constant fixes both values when it is built and exposes them through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;

/**
 * The web player's related plugin events.
 */
public enum RelatedEventType implements EventType {
    /**
     * The listener interfaces here come from RelatedPluginEvents, not from VideoPlayerEvents like
     * most other groups.
     */
    RELATED_OPEN("relatedOpen", RelatedPluginEvents.OnRelatedOpenListener.class),
    RELATED_CLOSE("relatedClose", RelatedPluginEvents.OnRelatedCloseListener.class),
    RELATED_PLAY("relatedPlay", RelatedPluginEvents.OnRelatedPlayListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    RelatedEventType(String eventName, Class<?> listenerClass) {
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
