/*
 * Converts caption event ids and JSON into caption events. For a list, the whole payload is turned
 * back into text for Caption.listFromJson. If a list comes back, its entries go through
 * UrlRewriter.restoreCaptions before the event is built. The track index defaults to -1 for a list
 * and to 0 for a change event, and other ids yield null.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.util.UrlRewriter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptionsEventFactory implements EventConverter {
    @Override
    public Event parse(Enum id, final JSONObject json) throws JSONException {
        CaptionsEvent captionEvent = (CaptionsEvent) id;
        switch (captionEvent) {
            case CAPTIONS_LIST: {
                List<Caption> tracks = Caption.listFromJson(json.toString());
                if (tracks != null) {
                    UrlRewriter.restoreCaptions(tracks);
                }
                int index = json.optInt("track", -1);
                return new CaptionsListEvent(tracks, index);
            }
            case CAPTIONS_CHANGED:
                int track = json.optInt("track", 0);
                return new CaptionsChangedEvent(track);
        }
        return null;
    }
}
