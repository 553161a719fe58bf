package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Dispatched when the UI Kit Related Videos overlay is opened and provides a list of rendered
 * items in an overlay
 */

public class RelatedOpenEvent implements Event {
    private final String method;
    private final String url;
    /**
     * The items rendered in the overlay, stored as the given list.
     */
    private final List<PlaylistItem> items;

    /**
     * Parameter order is method, url, items. Each getter promises non-null, so callers must supply
     * all three.
     */
    public RelatedOpenEvent(String method, String url, List<PlaylistItem> items) {
        this.method = method;
        this.url = url;
        this.items = items;
    }

    @NonNull
    public List<PlaylistItem> getItems() {
        return items;
    }

    @NonNull
    public String getMethod() {
        return method;
    }

    @NonNull
    public String getUrl() {
        return url;
    }
}
