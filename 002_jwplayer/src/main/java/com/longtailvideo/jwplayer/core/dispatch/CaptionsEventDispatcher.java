/*
 * Delivers caption events to listeners: CAPTIONS_LIST goes to OnCaptionsListListener and
 * CAPTIONS_CHANGED goes to OnCaptionsChangedListener. The event is cast once, then each listener
 * is called synchronously.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.CaptionsListEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class CaptionsEventDispatcher extends EventDispatcher<CaptionsEvent> {

    @Override
    public final void dispatch(CaptionsEvent type, Set<EventListener> listeners, Event event) {
        switch (type) {
            
            case CAPTIONS_LIST:
                // The caller must pair CAPTIONS_LIST with a CaptionsListEvent; a different
                // non-null event class throws before any listener runs.
                CaptionsListEvent listEvent = (CaptionsListEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnCaptionsListListener) listener).onCaptionsList(listEvent);
                }
                break;
            case CAPTIONS_CHANGED:
                CaptionsChangedEvent changedEvent = (CaptionsChangedEvent) event;
                // Listeners are called in the set's order with one shared instance, and one that
                // throws prevents the listeners after it from being called.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnCaptionsChangedListener) listener).onCaptionsChanged(changedEvent);
                }
                break;
            // CaptionsEvent values without a case are dropped.
            default:
                break;
        }
    }

}
