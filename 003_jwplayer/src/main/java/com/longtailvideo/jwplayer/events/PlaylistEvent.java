package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Dispatched when a playlist is available.
 */
public class PlaylistEvent implements Event {
    /**
     * Not final, but no setter exists. The getter hands out the same list the constructor
     * received.
     */
    private List<PlaylistItem> playlist;

    public PlaylistEvent(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    /**
     * Gets the list of playlist items
     *
     * @return The list of playlist items
     */
    @NonNull
    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }
}
