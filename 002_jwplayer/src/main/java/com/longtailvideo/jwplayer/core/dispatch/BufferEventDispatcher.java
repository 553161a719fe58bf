/*
 * Delivers buffer-change events to OnBufferChangeListener listeners. BUFFER_CHANGE is the only
 * type with a case, so any other BufferEventType is dropped.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class BufferEventDispatcher extends EventDispatcher<BufferEventType> {

    @Override
    public final void dispatch(BufferEventType type, Set<EventListener> listeners, Event event) {
        switch (type) {

            case BUFFER_CHANGE:
                BufferChangeEvent bufferEvent = (BufferChangeEvent) event;
                // Every listener receives the same BufferChangeEvent in the set's iteration order.
                // A listener that does not implement OnBufferChangeListener throws
                // ClassCastException and stops the rest.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnBufferChangeListener) listener).onBufferChange(bufferEvent);
                }
                break;
            default:
                break;
        }
    }

}
