/*
 * Routes sharing-plugin events to listeners. The open, close and click types each select their own
 * event class and listener interface, and every listener in the set receives the same event in the
 * set's iteration order.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.SharingCloseEvent;
import com.longtailvideo.jwplayer.events.SharingOpenEvent;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;

import java.util.Set;

public final class SharingEventDispatcher extends EventDispatcher {

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // The set arrives raw and is cast unchecked, so it must hold only listeners of the
        // interface for this type. A wrong element fails with ClassCastException during the loop.
        switch ((SharingEventType) type) {
            case SHARING_OPEN:
            SharingOpenEvent sharingOpenEvent = (SharingOpenEvent) event;
            for (SharingPluginEvents.OnSharingOpenListener listener : (Set<SharingPluginEvents.OnSharingOpenListener>) listeners) {
                listener.onSharingOpen(sharingOpenEvent);
            }
            break;
            case SHARING_CLOSE:
            SharingCloseEvent sharingCloseEvent = (SharingCloseEvent) event;
            for (SharingPluginEvents.OnSharingCloseListener listener : (Set<SharingPluginEvents.OnSharingCloseListener>) listeners) {
                listener.onSharingClose(sharingCloseEvent);
            }
            break;
            // This is the final case; constants not handled above leave the switch without any
            // call.
            case SHARING_CLICK:
            SharingClickEvent sharingClickEvent = (SharingClickEvent) event;
            for (SharingPluginEvents.OnSharingClickListener listener : (Set<SharingPluginEvents.OnSharingClickListener>) listeners) {
                listener.onSharingClick(sharingClickEvent);
            }
        }
    }
}
