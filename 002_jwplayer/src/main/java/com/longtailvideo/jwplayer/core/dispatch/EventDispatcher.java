/*
 * Keeps listeners per event type and leaves delivery to subclasses through dispatch. Adding or
 * removing first checks that the listener implements the interface its type requires. It then
 * works on a set looked up by the type's ordinal and created on first use.
 */
package com.longtailvideo.jwplayer.core.dispatch;

import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher<T extends Enum<T> & EventType> implements ListenerRegistry<T> {

    /**
     * Keyed by enum ordinal, so one dispatcher serves only one enum's types. Copy-on-write sets
     * let dispatch iterate while listeners are added or removed, and adding a duplicate returns
     * false.
     */
    public final Map<Integer, CopyOnWriteArraySet<EventListener>> listenersByType;

    public EventDispatcher() {
        listenersByType = new HashMap<Integer, CopyOnWriteArraySet<EventListener>>();
    }

    public abstract void dispatch(T eventType, Set<EventListener> listeners, Event event);

    @Override
    public final boolean addListener(T type, EventListener listener) {
        // The check runs before any set is touched, so a wrong listener throws and leaves the
        // registry unchanged.
        checkListenerType(type, listener);
        int ordinal = type.ordinal();
        ensureSet(ordinal);
        Set<EventListener> listeners = listenersByType.get(ordinal);
        return listeners.add(listener);
    }

    public final boolean removeListener(T type, EventListener listener) {
        checkListenerType(type, listener);
        int ordinal = type.ordinal();
        // Removing from a type never registered still creates an empty set and returns false.
        ensureSet(ordinal);
        Set<EventListener> listeners = listenersByType.get(ordinal);
        return listeners.remove(listener);
    }

    static private void checkListenerType(Enum<?> eventType, EventListener listener) {
        Class<?> required = ((EventType)eventType).getListenerClass();
        if (!required.isInstance(listener)) {
            String message = listener.getClass().getSimpleName() + " must implement the " + required.getSimpleName() + " interface!";
            throw new RuntimeException(message);
        }
    }

    private void ensureSet(int ordinal) {
        if (listenersByType.get(ordinal) == null) {
            listenersByType.put(ordinal, new CopyOnWriteArraySet<EventListener>());
        }
    }

}
