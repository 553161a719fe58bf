/*
 * Converts control-related ids into events. CONTROLS reads an optional controls flag that defaults
 * to false. CONTROL_BAR_VISIBILITY requires visible and throws JSONException without it.
 * DISPLAY_CLICK carries no payload. Any other ControlBarEventType returns null, and an id of a
 * different enum type fails the cast.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControlsEventFactory implements EventConverter {
    @Nullable
    @Override
    public Event parse(Enum id, final JSONObject json) throws JSONException {
        ControlBarEventType controls = (ControlBarEventType) id;
        switch(controls) {
            case CONTROLS:
                boolean controlsVisible = json.optBoolean("controls", false);
                return new ControlsEvent(controlsVisible);
            case CONTROL_BAR_VISIBILITY:
                final boolean visible = json.getBoolean("visible");
                return new ControlBarVisibilityEvent(visible);
            case DISPLAY_CLICK:
                return new DisplayClickEvent();
        }
        return null;
    }
}
