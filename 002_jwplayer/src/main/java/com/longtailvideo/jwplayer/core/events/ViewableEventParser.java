/*
 * Converts a viewable event's JSON into a ViewableEvent; any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ViewableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewableEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        ViewableEventType viewableEventType = (ViewableEventType) eventType;
        switch (viewableEventType) {
            case VIEWABLE:
                // viewable arrives as a number: any value above 0 counts as viewable, while 0, a
                // negative value or a missing field counts as not viewable; for example, 1 gives
                // true.
                boolean isViewable = jsonObject.optInt("viewable", 0) > 0;
                return new ViewableEvent(isViewable);

            default:
                return null;
        }
    }
}
