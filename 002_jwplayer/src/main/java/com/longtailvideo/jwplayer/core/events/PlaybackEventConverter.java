/*
 * Turns VideoPlayerEvent payloads into public playback events. The four state-change cases share
 * parseOldState to recover the state the player left, while the other cases read their own fields,
 * mostly with defaults. Constants not in the switch yield null.
 */
package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.CodedErrorEvent;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.IdleEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaybackRateChangedEvent;
import com.longtailvideo.jwplayer.events.WarningEvent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackEventConverter implements EventConverter {
    /**
     * oldstate is required, and a missing key throws JSONException. Locale.US keeps the
     * upper-casing independent of the device locale, so a value "idle" becomes "IDLE" even where
     * the default locale would map i differently. A name with no matching PlayerState makes
     * valueOf throw IllegalArgumentException, which is not a JSONException.
     */
    private static PlayerState parseOldState(JSONObject dataJson) throws JSONException {
        String oldStateName = dataJson.getString("oldstate");
        return PlayerState.valueOf(oldStateName.toUpperCase(Locale.US));
    }

    @Override
    @Nullable
    public final Event parse(Enum eventType, JSONObject dataJson) throws JSONException {
        Event event = null;
        final VideoPlayerEvent internalEvent = (VideoPlayerEvent) eventType;
        switch (internalEvent) {
            case PLAY:
                // oldState is declared in this case but is in scope for the whole switch, so the
                // PAUSE, BUFFER and IDLE cases reuse it; removing this case or moving it below
                // them breaks compilation.
                PlayerState oldState = parseOldState(dataJson);
                event = new PlayEvent(oldState);
                break;
            case PAUSE:
                oldState = parseOldState(dataJson);
                event = new PauseEvent(oldState);
                break;
            case BUFFER:
                oldState = parseOldState(dataJson);
                event = new BufferEvent(oldState);
                break;
            case IDLE:
                oldState = parseOldState(dataJson);
                event = new IdleEvent(oldState);
                break;
            case COMPLETE:
                // COMPLETE ignores dataJson entirely.
                event = new CompleteEvent();
                break;
            case FIRST_FRAME:
                // A missing or non-numeric loadTime becomes 0.
                double loadTime = dataJson.optDouble("loadTime", 0);
                event = new FirstFrameEvent(loadTime);
                break;
            case ERROR:
                final String message = dataJson.optString("message", "");
                // -1 is the fallback when exceptionIdentifier is absent or not numeric, so a
                // payload holding only a message yields CodedErrorEvent(message, -1).
                final int exceptionIdentifier = dataJson.optInt("exceptionIdentifier", -1);
                event = new CodedErrorEvent(message, exceptionIdentifier);
                break;
            case WARNING:
                final String warningMessage = dataJson.optString("message", "");
                event = new WarningEvent(warningMessage);
                break;
            case PLAYBACK_RATE_CHANGED:
                // Unlike the other numeric reads, getDouble makes playbackRate required: a payload
                // without it throws JSONException instead of producing an event.
                final double playbackRate = dataJson.getDouble("playbackRate");
                event = new PlaybackRateChangedEvent(playbackRate);
                break;
        }
        return event;
    }
}
