/*
 * Delivers seek, seeked and time events to their listeners. The class extends the ad-filtering
 * base, built from the playlist and ad dispatchers, and implements that base's dispatchEvent hook.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public final class SeekEventDispatcher extends AdFilteringDispatcher {

    public SeekEventDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdEventDispatcher adEventDispatcher) {

        // No types are handed to the base here, while the playback dispatcher hands it ERROR and
        // WARNING.
        super(playlistEventDispatcher, adEventDispatcher, new SeekEventType[] {
        });
    }

    @Override
    final void dispatchEvent(Enum type, Set listeners, Event event) {
        // Each case casts the event to its own class once, then calls every listener in the set's
        // iteration order. The breaks keep a SEEK event from falling into the SEEKED cast, which
        // would throw.
        switch ((SeekEventType) type) {
            case SEEK:
            SeekEvent seekEvent = (SeekEvent) event;
            for (VideoPlayerEvents.OnSeekListener listener : (Set<VideoPlayerEvents.OnSeekListener>) listeners) {
                listener.onSeek(seekEvent);
            }
            break;
            case SEEKED:
            SeekedEvent seekedEvent = (SeekedEvent) event;
            for (VideoPlayerEvents.OnSeekedListener listener : (Set<VideoPlayerEvents.OnSeekedListener>) listeners) {
                listener.onSeeked(seekedEvent);
            }
            break;
            case TIME:
            TimeEvent timeEvent = (TimeEvent) event;
            for (VideoPlayerEvents.OnTimeListener listener : (Set<VideoPlayerEvents.OnTimeListener>) listeners) {
                listener.onTime(timeEvent);
            }
        }
    }
}
