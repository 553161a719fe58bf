/*
 * Adds or removes an EventListener for event type T, an enum implementing EventType; both return a
 * boolean.
 */
package com.longtailvideo.jwplayer.core.listeners;

import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

public interface ListenerRegistry<T extends Enum<T> & EventType> {
    boolean addListener(T type, EventListener listener);

    boolean removeListener(T type, EventListener listener);
}
