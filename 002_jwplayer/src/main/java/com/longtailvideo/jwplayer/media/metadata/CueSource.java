/*
 * Fans out one batch of EMSG event messages: onEventMessages wraps the whole list in a single
 * event object and hands that same object to every registered listener, even when the list is
 * empty.
 */
package com.longtailvideo.jwplayer.media.metadata;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.longtailvideo.jwplayer.events.EventMessageMetadataEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the event messages (EMSG) found in a stream to the app's listeners.
 */
public final class CueSource {

    /**
     * Copy-on-write set: dispatch iterates a snapshot, so a listener may add or remove listeners
     * during onMeta without error, and adding one listener twice still yields one call.
     */
    public final Set<VideoPlayerEvents.OnEventMessageMetadataListener> listeners = new CopyOnWriteArraySet<>();

    public final void onEventMessages(List<EventMessage> eventMessages) {
        EventMessageMetadataEvent event = new EventMessageMetadataEvent(eventMessages);
        for (VideoPlayerEvents.OnEventMessageMetadataListener listener : listeners) {
            listener.onMeta(event);
        }
    }
}
