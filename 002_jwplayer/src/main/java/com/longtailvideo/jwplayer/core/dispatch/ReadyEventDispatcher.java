/*
 * Delivers player setup outcomes to listeners: READY goes to OnReadyListener and SETUP_ERROR goes
 * to OnSetupErrorListener. LicenseBridge registers here for READY so it can forward readiness to
 * its callback.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class ReadyEventDispatcher extends EventDispatcher<ReadyEventType> {
    @Override
    public final void dispatch(ReadyEventType type, Set<EventListener> listeners, Event event) {
        switch (type) {
            case READY:
                ReadyEvent readyEvent = (ReadyEvent) event;
                // A listener registered for READY, such as LicenseBridge, must implement
                // OnReadyListener. Otherwise the cast fails and the listeners after it are
                // skipped.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnReadyListener) listener).onReady(readyEvent);
                }
                break;
            case SETUP_ERROR:
                SetupErrorEvent setupErrorEvent = (SetupErrorEvent) event;
                // SETUP_ERROR listeners receive the same SetupErrorEvent instance, in the set's
                // order.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnSetupErrorListener) listener).onSetupError(setupErrorEvent);
                }
                break;
            // ReadyEventType values without a case are dropped.
            default:
                break;
        }
    }
}
