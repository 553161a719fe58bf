/*
 * Binds the quality level event names to listener interfaces from VideoPlayerEvents. Each constant
 * fixes both values when it is built, and the EventType getters return them unchanged.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's quality level events.
 */
public enum LevelsEventType implements EventType {
    LEVELS("levels", VideoPlayerEvents.OnLevelsListener.class),
    LEVELS_CHANGED("levelsChanged", VideoPlayerEvents.OnLevelsChangedListener.class),
    /**
     * visualQuality is grouped with the level events here, although its name has no levels prefix.
     */
    VISUAL_QUALITY("visualQuality", VideoPlayerEvents.OnVisualQualityListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    LevelsEventType(String eventName, Class<?> listenerClass) {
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
