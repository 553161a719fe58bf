/*
 * Converts a buffer change id and its JSON into a BufferChangeEvent. bufferPercent, position and
 * duration each default to 0 when absent, so a payload of {} yields 0, 0.0 and 0.0. Any other id
 * returns null.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

public final class BufferEventFactory implements EventConverter {
    @Override
    public Event parse(Enum id, final JSONObject json) throws JSONException {
        BufferEventType bufferEvent = (BufferEventType) id;
        switch(bufferEvent) {
            case BUFFER_CHANGE:
                int percent = json.optInt("bufferPercent", 0);
                double pos = json.optDouble("position", 0);
                double duration = json.optDouble("duration", 0);
                return new BufferChangeEvent(percent, pos, duration);
        }
        return null;
    }
}
