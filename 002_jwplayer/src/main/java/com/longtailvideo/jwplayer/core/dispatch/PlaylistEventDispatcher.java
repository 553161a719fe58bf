/*
 * Delivers playlist events to listeners, with each of the three playlist types mapped to its own
 * event class and listener interface. Every listener in the set is called, in the set's iteration
 * order, with the same event object.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistCompleteEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class PlaylistEventDispatcher extends EventDispatcher {

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // The switch has no default, so an unhandled constant is ignored. The breaks keep one
        // event from being cast as another case's class.
        switch ((PlaylistEventType) type) {
            case PLAYLIST:
            PlaylistEvent playlistEvent = (PlaylistEvent) event;
            for (VideoPlayerEvents.OnPlaylistListener listener : (Set<VideoPlayerEvents.OnPlaylistListener>) listeners) {
                listener.onPlaylist(playlistEvent);
            }
            break;
            case PLAYLIST_ITEM:
            PlaylistItemEvent playlistItemEvent = (PlaylistItemEvent) event;
            for (VideoPlayerEvents.OnPlaylistItemListener listener : (Set<VideoPlayerEvents.OnPlaylistItemListener>) listeners) {
                listener.onPlaylistItem(playlistItemEvent);
            }
            break;
            // As the last case it needs no break, but a case added below it would need one here.
            case PLAYLIST_COMPLETE:
            PlaylistCompleteEvent playlistCompleteEvent = (PlaylistCompleteEvent) event;
            for (VideoPlayerEvents.OnPlaylistCompleteListener listener : (Set<VideoPlayerEvents.OnPlaylistCompleteListener>) listeners) {
                listener.onPlaylistComplete(playlistCompleteEvent);
            }
        }
    }
}
