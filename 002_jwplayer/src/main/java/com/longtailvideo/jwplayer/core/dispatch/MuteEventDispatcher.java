/*
 * Sends mute events to each mute listener in the supplied set, casting the set unchecked to the
 * mute listener interface.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class MuteEventDispatcher extends EventDispatcher {

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // A null type or a type from another enum throws before any listener is called.
        switch ((MuteEventType) type) {
            case MUTE:
            MuteEvent muteEvent = (MuteEvent) event;
            for (VideoPlayerEvents.OnMuteListener listener : (Set<VideoPlayerEvents.OnMuteListener>) listeners) {
                listener.onMute(muteEvent);
            }
        }
    }

}
