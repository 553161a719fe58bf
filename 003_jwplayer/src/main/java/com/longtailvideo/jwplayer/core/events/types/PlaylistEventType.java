/*
 * Binds the three playlist event names to listener interfaces from VideoPlayerEvents. Each
 * constant fixes both values when it is built, and the EventType getters only read them back.
 */
package com.longtailvideo.jwplayer.core.events.types;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The web player's playlist events.
 */
public enum PlaylistEventType implements EventType {
    PLAYLIST("playlist", VideoPlayerEvents.OnPlaylistListener.class),
    PLAYLIST_ITEM("playlistItem", VideoPlayerEvents.OnPlaylistItemListener.class),
    /**
     * PLAYLIST_COMPLETE is a separate event from VideoPlayerEvent.COMPLETE, with its own name and
     * listener class.
     */
    PLAYLIST_COMPLETE("playlistComplete", VideoPlayerEvents.OnPlaylistCompleteListener.class);

    private final String eventName;
    private final Class<?> listenerClass;

    PlaylistEventType(String eventName, Class<?> listenerClass) {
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
