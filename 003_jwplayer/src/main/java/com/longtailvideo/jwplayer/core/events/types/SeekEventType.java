/*
 * Binds the seek, seeked and time event names to listener interfaces from VideoPlayerEvents. Both
 * values are fixed per constant and exposed through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's seek and time events.
 */
public enum SeekEventType implements EventType {
    SEEK("seek", VideoPlayerEvents.OnSeekListener.class),
    SEEKED("seeked", VideoPlayerEvents.OnSeekedListener.class),
    /**
     * TIME is grouped with the seek events here, not with the playback events in VideoPlayerEvent.
     */
    TIME("time", VideoPlayerEvents.OnTimeListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    SeekEventType(String eventName, Class<?> listenerClass) {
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
