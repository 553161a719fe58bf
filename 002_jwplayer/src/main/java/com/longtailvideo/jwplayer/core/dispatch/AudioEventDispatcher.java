/*
 * Delivers audio-track events to listeners: AUDIO_TRACKS goes to OnAudioTracksListener and
 * AUDIO_TRACK_CHANGED goes to OnAudioTrackChangedListener. The event and each listener are cast to
 * the types that the AudioEvent value names.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.events.AudioTrackChangedEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class AudioEventDispatcher extends EventDispatcher<AudioEvent> {

    @Override
    public final void dispatch(AudioEvent type, Set<EventListener> listeners, Event event) {
        switch (type) {

            case AUDIO_TRACKS:
                // The caller must pair AUDIO_TRACKS with an AudioTracksEvent; any other non-null
                // event class fails the cast before any listener is called.
                AudioTracksEvent tracksEvent = (AudioTracksEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnAudioTracksListener) listener).onAudioTracks(tracksEvent);
                }
                break;
            case AUDIO_TRACK_CHANGED:
                AudioTrackChangedEvent changedEvent = (AudioTrackChangedEvent) event;
                // Each listener receives the same event instance in the set's order. A listener
                // that does not implement the interface throws and stops the rest.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnAudioTrackChangedListener) listener).onAudioTrackChanged(changedEvent);
                }
                break;
            // Other AudioEvent values reach no listener.
            default:
                break;
        }
    }

}
