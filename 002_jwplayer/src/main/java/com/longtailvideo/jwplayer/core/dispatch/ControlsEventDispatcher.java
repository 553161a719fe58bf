/*
 * Delivers control-related events to listeners. Display clicks go to OnDisplayClickListener,
 * control-bar visibility changes to OnControlBarVisibilityListener, and CONTROLS events to
 * OnControlsListener. Each event is cast once and passed to every listener in the set.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class ControlsEventDispatcher extends EventDispatcher<ControlBarEventType> {

    @Override
    public final void dispatch(ControlBarEventType type, Set<EventListener> listeners, Event event) {
        switch (type) {
            
            case DISPLAY_CLICK:
                // DISPLAY_CLICK must come with a DisplayClickEvent, and each listener must
                // implement OnDisplayClickListener.
                DisplayClickEvent clickEvent = (DisplayClickEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnDisplayClickListener) listener).onDisplayClick(clickEvent);
                }
                break;
            case CONTROL_BAR_VISIBILITY:
                ControlBarVisibilityEvent visibilityEvent = (ControlBarVisibilityEvent) event;
                // The listener method is onControlBarVisibilityChanged, so implementers of
                // OnControlBarVisibilityListener receive this event under that name.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnControlBarVisibilityListener) listener).onControlBarVisibilityChanged(visibilityEvent);
                }
                break;
            case CONTROLS:
                // CONTROLS must come with a ControlsEvent; a mismatched event fails the cast
                // before any listener is called.
                ControlsEvent controlsEvent = (ControlsEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnControlsListener) listener).onControls(controlsEvent);
                }
                break;
            // ControlBarEventType values without a case reach no listener.
            default:
                break;
        }
    }

}
