/*
 * Builds related-content events from the related plugin's JSON: an open with its playlist items, a
 * close, and the play of a chosen item. Required fields throw JSONException when missing;
 * EventBridge catches it and drops the event. Any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RelatedEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        RelatedEventType relatedEventType = (RelatedEventType) eventType;
        switch (relatedEventType) {
            case RELATED_OPEN:
                // items is required; getJSONArray throws if the field is absent or is not an
                // array.
                List<PlaylistItem> items = PlaylistItem.listFromJson(jsonObject.getJSONArray("items"));
                String method = jsonObject.optString("method", "");
                String relatedFile = jsonObject.optString("relatedFile", "");
                return new RelatedOpenEvent(method, relatedFile, items);

            case RELATED_CLOSE:
                // Reuses the method variable declared in the RELATED_OPEN case, since all switch
                // cases share one scope.
                method = jsonObject.optString("method", "");
                return new RelatedCloseEvent(method);

            case RELATED_PLAY:
                PlaylistItem item = PlaylistItem.parseJson(jsonObject.getJSONObject("item"));
                boolean auto = jsonObject.optBoolean("auto", true);
                // The payload's position becomes feedId and defaults to 0; auto defaults to true
                // when absent.
                int feedId = jsonObject.optInt("position", 0);
                return new RelatedPlayEvent(item, auto, feedId);

            default:
                return null;
        }
    }
}
