/*
 * Reads seek, seeked and time events from positions and durations in the JSON, reading any missing
 * number as 0; any other constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class SeekEventParser implements EventConverter {
    @Nullable
    @Override
    public final Event parse(Enum eventType, JSONObject jsonObject) throws JSONException {
        SeekEventType seekEventType = (SeekEventType) eventType;
        switch (seekEventType) {
            case SEEK:
                double position = jsonObject.optDouble("position", 0D);
                // Both fields default to 0, so a payload without them yields SeekEvent(0, 0).
                double offset = jsonObject.optDouble("offset", 0D);
                return new SeekEvent(position, offset);

            case SEEKED:
                double seekedPosition = jsonObject.optDouble("position", 0D);
                return new SeekedEvent(seekedPosition);

            case TIME:
                // TIME reads the same position key as SEEK and pairs it with duration; for
                // example, {position: 12.5} yields TimeEvent(12.5, 0).
                double time = jsonObject.optDouble("position", 0D);
                double duration = jsonObject.optDouble("duration", 0D);
                return new TimeEvent(time, duration);

            default:
                return null;
        }
    }
}
