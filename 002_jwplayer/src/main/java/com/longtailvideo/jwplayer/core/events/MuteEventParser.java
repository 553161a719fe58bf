/*
 * Turns the JSON payload of a mute event into a MuteEvent that holds the mute flag; any other
 * constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MuteEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class MuteEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        MuteEventType muteEventType = (MuteEventType) eventType;
        switch (muteEventType) {
            case MUTE:
                // A missing mute field reads as false, so the event reports unmuted instead of
                // failing.
                boolean isMuted = jsonObject.optBoolean("mute", false);
                return new MuteEvent(isMuted);

            default:
                return null;
        }
    }
}
