/*
 * Forwards viewable events only when they agree with the last visibility reported through
 * onVisibilityChanged. The field set by that callback is the state the two methods share, so
 * visibility must be reported before any event can pass.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.player.VisibilityListener;

import java.util.Set;

public final class ViewableEventDispatcher extends EventDispatcher implements VisibilityListener {

    /**
     * This is null until the first visibility report, so every event is dropped until then.
     */
    private Boolean viewable = null;

    @Override
    public final void onVisibilityChanged(boolean visibility) {
        viewable = visibility;
    }

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        switch ((ViewableEventType) type) {
            case VIEWABLE:
            ViewableEvent viewableEvent = (ViewableEvent) event;
            // Only forward events that match the last reported visibility
            if (viewable != null && viewableEvent.getViewability() == viewable.booleanValue()) {
                for (VideoPlayerEvents.OnViewableListener listener : (Set<VideoPlayerEvents.OnViewableListener>) listeners) {
                    listener.onViewable(viewableEvent);
                }
            }
        }
    }
}
