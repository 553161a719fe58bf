/*
 * Lets every per-area event enum be read through one type, for its name and listener class.
 */
package com.longtailvideo.jwplayer.core.events.types;

/**
 * A type of event that the web player fires: the name it fires it under, and the listener
 * interface that receives it.
 */
public interface EventType {
    String getEventName();

    Class<?> getListenerClass();
}
