/*
 * Builds playlist events from payloads, passing every parsed PlaylistItem through
 * UrlRewriter.restorePlaylistItem before it is placed in an event. The whole-playlist, single-item
 * and completion cases are handled, and other constants yield null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.util.UrlRewriter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaylistEventConverter implements EventConverter {

    @Override
    @Nullable
    public final Event parse(Enum eventType, JSONObject dataJson) throws JSONException {
        Event event = null;
        final PlaylistEventType playlistEvent = (PlaylistEventType) eventType;
        switch (playlistEvent) {
            case PLAYLIST:
                // listFromJson receives the whole payload rather than a nested key; if it returns
                // an empty list, the loop does nothing and the PlaylistEvent carries no items.
                List<PlaylistItem> playlistItems = PlaylistItem.listFromJson(dataJson);
                for (PlaylistItem item : playlistItems) {
                    // Any return value is discarded, so the event carries the same item objects
                    // that were passed to this call.
                    UrlRewriter.restorePlaylistItem(item);
                }
                event = new PlaylistEvent(playlistItems);
                break;
            case PLAYLIST_ITEM:
                // Both index and item are required; getInt and getJSONObject throw JSONException
                // when either is missing or has the wrong type.
                final int index = dataJson.getInt("index");
                final PlaylistItem item = PlaylistItem.parseJson(dataJson.getJSONObject("item"));
                UrlRewriter.restorePlaylistItem(item);
                event = new PlaylistItemEvent(index, item);
                break;
            case PLAYLIST_COMPLETE:
                event = new PlaylistCompleteEvent();
                break;
        }
        return event;
    }
}
