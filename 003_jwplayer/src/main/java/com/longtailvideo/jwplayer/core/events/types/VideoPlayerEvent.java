/*
 * Binds the core playback event names (state changes, first frame, errors, warnings and rate
 * changes) to listener interfaces from VideoPlayerEvents. Each constant fixes its string and class
 * once, and the EventType getters return them unchanged. Other groups, such as seek, time and
 * buffer change, are kept in their own enums, not here.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's playback events.
 */
public enum VideoPlayerEvent implements EventType {
    PLAY("play", VideoPlayerEvents.OnPlayListener.class),
    PAUSE("pause", VideoPlayerEvents.OnPauseListener.class),
    BUFFER("buffer", VideoPlayerEvents.OnBufferListener.class),
    IDLE("idle", VideoPlayerEvents.OnIdleListener.class),
    COMPLETE("complete", VideoPlayerEvents.OnCompleteListener.class),
    FIRST_FRAME("firstFrame", VideoPlayerEvents.OnFirstFrameListener.class),
    /**
     * ERROR and WARNING are separate constants with separate listener classes, so a listener for
     * one does not get the other.
     */
    ERROR("error", VideoPlayerEvents.OnErrorListener.class),
    WARNING("warning", VideoPlayerEvents.OnWarningListener.class),
    /**
     * The name string is playbackRateChanged, longer than the constant's own wording.
     */
    PLAYBACK_RATE_CHANGED("playbackRateChanged", VideoPlayerEvents.OnPlaybackRateChangedListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    VideoPlayerEvent(String eventName, Class<?> listenerClass) {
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
