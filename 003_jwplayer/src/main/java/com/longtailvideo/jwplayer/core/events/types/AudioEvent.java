/*
 * Pairs the two audio track event names with their listener interfaces. Each constant stores both
 * values once and returns them unchanged through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's audio track events.
 */
public enum AudioEvent implements EventType {
    /**
     * The listener classes come from VideoPlayerEvents, not from a separate audio group.
     */
    AUDIO_TRACKS("audioTracks", VideoPlayerEvents.OnAudioTracksListener.class),
    AUDIO_TRACK_CHANGED("audioTrackChanged", VideoPlayerEvents.OnAudioTrackChangedListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    AudioEvent(String eventName, Class<?> listenerClass) {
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
