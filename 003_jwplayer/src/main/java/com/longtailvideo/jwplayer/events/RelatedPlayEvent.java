package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Dispatched when a related item is played via the UI Kit Related Videos overlay
 */
public class RelatedPlayEvent implements Event {
    private final boolean auto;
    private final PlaylistItem item;
    /**
     * Stored without any check against a list of related items.
     */
    private final int position;

    /**
     * Parameter order is item, auto, position, which differs from the field order.
     */
    public RelatedPlayEvent(PlaylistItem item, boolean auto, int position) {
        this.auto = auto;
        this.item = item;
        this.position = position;
    }

    public boolean getAuto() {
        return auto;
    }

    @NonNull
    public PlaylistItem getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }
}
