/*
 * Turns the JSON payload of a fullscreen event into a FullscreenEvent; any other constant of the
 * enum yields null, which EventBridge still dispatches.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FullscreenEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class FullscreenEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        FullscreenEventType fullscreenEventType = (FullscreenEventType) eventType;
        switch (fullscreenEventType) {
            case FULLSCREEN:
                // A missing fullscreen field reads as false, so the event reports not fullscreen
                // instead of failing.
                boolean isFullscreen = jsonObject.optBoolean("fullscreen", false);
                return new FullscreenEvent(isFullscreen);

            default:
                return null;
        }
    }
}
