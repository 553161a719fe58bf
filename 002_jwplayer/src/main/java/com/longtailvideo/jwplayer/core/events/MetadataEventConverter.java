/*
 * Converts a META payload into a MetaEvent by handing its nested metadata object to
 * Metadata.parseJson; any other MetaEventType constant yields null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.media.meta.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetadataEventConverter implements EventConverter {

    @Override
    @Nullable
    public final Event parse(Enum eventType, JSONObject dataJson) throws JSONException {
        Event event = null;
        final MetaEventType internalEvent = (MetaEventType) eventType;
        switch (internalEvent) {
            case META:
                // getJSONObject throws JSONException when metadata is missing or is not an object,
                // and that exception propagates out of parse.
                Metadata metadata = Metadata.parseJson(dataJson.getJSONObject("metadata"));
                event = new MetaEvent(metadata);
                break;
        }
        return event;
    }
}
