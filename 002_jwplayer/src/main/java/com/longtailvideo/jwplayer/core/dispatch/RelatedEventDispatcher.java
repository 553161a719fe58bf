/*
 * Routes related-content events for open, close and play to listeners. The type chooses the event
 * class and listener interface, and each listener is called in the set's iteration order.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.RelatedOpenEvent;
import com.longtailvideo.jwplayer.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;

import java.util.Set;

public final class RelatedEventDispatcher extends EventDispatcher {
    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // The caller must pair the type with a matching event and listener set, or a
        // ClassCastException is thrown. A listener that throws stops delivery to the rest of the
        // set.
        switch ((RelatedEventType) type) {
        // With an empty listener set a case calls nothing, but the event cast still runs first and
        // throws if the event has the wrong class.
        case RELATED_OPEN:
            RelatedOpenEvent relatedOpenEvent = (RelatedOpenEvent) event;
            for (RelatedPluginEvents.OnRelatedOpenListener listener : (Set<RelatedPluginEvents.OnRelatedOpenListener>) listeners) {
                listener.onRelatedOpen(relatedOpenEvent);
            }
            break;
        case RELATED_CLOSE:
            RelatedCloseEvent relatedCloseEvent = (RelatedCloseEvent) event;
            for (RelatedPluginEvents.OnRelatedCloseListener listener : (Set<RelatedPluginEvents.OnRelatedCloseListener>) listeners) {
                listener.onRelatedClose(relatedCloseEvent);
            }
            break;
        case RELATED_PLAY:
            RelatedPlayEvent relatedPlayEvent = (RelatedPlayEvent) event;
            for (RelatedPluginEvents.OnRelatedPlayListener listener : (Set<RelatedPluginEvents.OnRelatedPlayListener>) listeners) {
                listener.onRelatedPlay(relatedPlayEvent);
            }
        }
    }
}
