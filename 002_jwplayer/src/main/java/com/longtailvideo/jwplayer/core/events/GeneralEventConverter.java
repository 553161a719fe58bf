/*
 * Maps the two handled ready-type events to public event objects, reading optional fields with
 * fallbacks, so a missing key gives a default value instead of a JSONException.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns ReadyEventType payloads into public events. Any ReadyEventType constant not listed in the
 * switch returns null.
 */
public final class GeneralEventConverter implements EventConverter {

    @Override
    @Nullable
    public final Event parse(Enum eventType, JSONObject dataJson) throws JSONException {
        Event event = null;
        // The cast throws ClassCastException if another enum type is passed, and a null eventType
        // fails at the switch with NullPointerException.
        final ReadyEventType generalEvent = (ReadyEventType) eventType;
        switch (generalEvent) {
            case READY:
                // optDouble yields 0 when setupTime is absent or not numeric, so an empty payload
                // {} gives ReadyEvent(0.0).
                double setupTime = dataJson.optDouble("setupTime", 0);
                event = new ReadyEvent(setupTime);
                break;
            case SETUP_ERROR:
                String message = dataJson.optString("message", "");
                event = new SetupErrorEvent(message);
                break;
        }
        return event;
    }
}
