/*
 * Base for dispatchers that suppress some of their event types while an IMA DAI ad break is
 * playing. It listens to the ad dispatcher for break start and end, and to the playlist dispatcher
 * for item changes. From these it keeps one inAdBreak flag, which it checks on every dispatch
 * before handing the event to the subclass's dispatchEvent.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdBreakStartEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class AdFilteringDispatcher<T extends Enum<T> & EventType> extends EventDispatcher<T> implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnPlaylistItemListener {

    /**
     * The types still delivered during a DAI break. It is a list view over the array passed in and
     * is searched linearly on each dispatch.
     */
    private List<T> filteredTypes;
    /**
     * True only between a DAI break start and the next break end or playlist item.
     */
    private boolean inAdBreak;

    public AdFilteringDispatcher(PlaylistEventDispatcher playlistEventDispatcher, AdEventDispatcher adEventDispatcher, T[] filteredTypes) {
        this.filteredTypes = Arrays.asList(filteredTypes);
        playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        adEventDispatcher.addListener(AdvertisingEvent.AD_BREAK_START, this);
        adEventDispatcher.addListener(AdvertisingEvent.AD_BREAK_END, this);
    }

    @Override
    public final void dispatch(T type, Set<EventListener> listeners, Event event) {
        // True when the type is in filteredTypes. For example, with filteredTypes {X}, X is
        // dispatched mid-break and every other type is dropped; outside a break, all types pass.
        boolean isNotFiltered = filteredTypes.contains(type);
        // While in an IMA DAI ad break, only the types in filteredTypes are dispatched.
        if (inAdBreak && !isNotFiltered) {
            return;
        }
        dispatchEvent(type, listeners, event);
    }

    /**
     * Subclasses do the actual type-specific delivery here; it is reached only after the break
     * check passes.
     */
    abstract void dispatchEvent(T type, Set<EventListener> listeners, Event event);

    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // A break from any other ad client sets the flag to false, so a non-DAI start also clears
        // an earlier DAI state.
        inAdBreak = adBreakStartEvent.getClient() == AdSource.IMA_DAI;
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        inAdBreak = false;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // Clear out the inAdBreak flag so that all events are dispatched again.
        inAdBreak = false;
    }
}
