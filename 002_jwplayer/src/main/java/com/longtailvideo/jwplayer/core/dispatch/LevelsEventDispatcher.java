/*
 * Routes quality-level events to listeners. Each of the three level types selects its own event
 * class and listener interface, and every listener in the given set is called, in the set's
 * iteration order, with the same event object.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.LevelsChangedEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.Set;

public final class LevelsEventDispatcher extends EventDispatcher {

    @Override
    public final void dispatch(Enum type, Set listeners, Event event) {
        // Listeners are not filtered here. The caller must pass the set registered for this type,
        // because a set of another listener interface fails with ClassCastException when the loop
        // assigns an element.
        switch ((LevelsEventType) type) {
            case LEVELS:
            LevelsEvent levelsEvent = (LevelsEvent) event;
            for (VideoPlayerEvents.OnLevelsListener listener : (Set<VideoPlayerEvents.OnLevelsListener>) listeners) {
                listener.onLevels(levelsEvent);
            }
            break;
            case LEVELS_CHANGED:
            LevelsChangedEvent levelsChangedEvent = (LevelsChangedEvent) event;
            for (VideoPlayerEvents.OnLevelsChangedListener listener : (Set<VideoPlayerEvents.OnLevelsChangedListener>) listeners) {
                listener.onLevelsChanged(levelsChangedEvent);
            }
            break;
            case VISUAL_QUALITY:
            VisualQualityEvent visualQualityEvent = (VisualQualityEvent) event;
            for (VideoPlayerEvents.OnVisualQualityListener listener : (Set<VideoPlayerEvents.OnVisualQualityListener>) listeners) {
                listener.onVisualQuality(visualQualityEvent);
            }
        }
    }
}
