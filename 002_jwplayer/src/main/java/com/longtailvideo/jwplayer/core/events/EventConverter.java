package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON payload of a web player event into the public event its listeners receive.
 */
public interface EventConverter<T extends Enum<T> & EventType> {
    /**
     * @return the event, or null when the type has no event here
     * @throws JSONException when a required field is missing
     */
    Event parse(T eventType, JSONObject json) throws JSONException;
}
