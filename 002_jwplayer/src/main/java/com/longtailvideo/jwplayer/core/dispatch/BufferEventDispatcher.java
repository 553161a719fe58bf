package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.BufferEvent2;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class BufferEventDispatcher extends EventDispatcher<BufferEvent2> {

    @Override
    public final void dispatch(BufferEvent2 type, Set<EventListener> listeners, Event event) {
        switch (type) {

            case BUFFER_CHANGE:
                BufferChangeEvent bufferEvent = (BufferChangeEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnBufferChangeListener) listener).onBufferChange(bufferEvent);
                }
                break;
            default:
                break;
        }
    }

}
