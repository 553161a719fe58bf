/*
 * Delivers metadata events to meta listeners. The class extends the ad-filtering base, built from
 * the playlist and ad dispatchers, and implements that base's dispatchEvent hook.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public final class MetaEventDispatcher extends AdFilteringDispatcher {

    public MetaEventDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdEventDispatcher adEventDispatcher) {

        // The base receives an empty type array here, unlike the playback dispatcher, which lists
        // ERROR and WARNING.
        super(playlistEventDispatcher, adEventDispatcher, new MetaEventType[] {
        });
    }

    @Override
    final void dispatchEvent(Enum type, Set listeners, Event event) {
        // Only META reaches listeners; any other constant leaves the switch without a call.
        switch ((MetaEventType) type) {
            case META:
            MetaEvent metaEvent = (MetaEvent) event;
            for (VideoPlayerEvents.OnMetaListener listener : (Set<VideoPlayerEvents.OnMetaListener>) listeners) {
                listener.onMeta(metaEvent);
            }
        }
    }
}
