/*
 * Converts audio track event ids and their JSON payload into audio track events. A track list
 * hands the whole payload to AudioTrack.parseJson, with currentTrack defaulting to -1. A change
 * event reads currentTrack with a default of 0. Any id without a case falls through to a null
 * return.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioTrackEventFactory implements EventConverter {
    @Override
    public Event parse(Enum id, final JSONObject json) throws JSONException {
        // An id of another enum type makes this cast throw ClassCastException.
        AudioEvent audioEvent = (AudioEvent) id;
        switch (audioEvent) {
            case AUDIO_TRACKS:
                List<AudioTrack> tracks = AudioTrack.parseJson(json);
                int currentAudioTrack = json.optInt("currentTrack", -1);

                return new AudioTracksEvent(tracks, currentAudioTrack);
            case AUDIO_TRACK_CHANGED:
                int currentTrack = json.optInt("currentTrack", 0);
                return new AudioTrackChangedEvent(currentTrack);
        }
        return null;
    }
}
