/*
 * Maps sharing events to event objects. Open and close carry no data, while a click carries the
 * method from the payload, or an empty string when it is absent. Any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharingEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        SharingEventType sharingEventType = (SharingEventType) eventType;
        switch (sharingEventType) {
            case SHARING_OPEN:
                // The JSON is ignored for open and close, so any payload, even an empty object,
                // produces the event.
                return new SharingOpenEvent();

            case SHARING_CLOSE:
                return new SharingCloseEvent();

            case SHARING_CLICK:
                String method = jsonObject.optString("method", "");
                return new SharingClickEvent(method);

            default:
                return null;
        }
    }
}
