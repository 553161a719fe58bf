package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Dispatched when a playlist item becomes active.
 * Includes playlist index and playlistItem.
 */
public class PlaylistItemEvent implements Event {
    /**
     * Zero-based, so the first item is 0 and a five-item playlist ends at 4.
     */
    private final int index;
    /**
     * The active item itself. The getter promises non-null, so construction needs a real item.
     */
    private final PlaylistItem playlistItem;

    /**
     * Constructor
     *
     * @param index        The playlist item index
     * @param playlistItem The playlist item
     */
    public PlaylistItemEvent(int index, PlaylistItem playlistItem) {
        this.index = index;
        this.playlistItem = playlistItem;
    }

    /**
     * Gets the zero-based index of the active playlist item
     *
     * @return The zero-based index of the active playlist item
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the PlaylistItem for the active playlist item
     *
     * @return The PlaylistItem for the active playlist item
     */
    @NonNull
    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
