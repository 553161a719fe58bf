/*
 * Forwards fullscreen events to registered fullscreen listeners. The dispatch call casts the type
 * and the listener set, then calls each listener in the set's iteration order.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class FullscreenEventDispatcher extends EventDispatcher {

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // Types other than FULLSCREEN fall through the switch with no effect. A listener that
        // throws stops delivery to the rest of the set.
        switch ((FullscreenEventType) type) {
            case FULLSCREEN:
            FullscreenEvent fullscreenEvent = (FullscreenEvent) event;
            for (VideoPlayerEvents.OnFullscreenListener listener : (Set<VideoPlayerEvents.OnFullscreenListener>) listeners) {
                listener.onFullscreen(fullscreenEvent);
            }
        }
    }
}
