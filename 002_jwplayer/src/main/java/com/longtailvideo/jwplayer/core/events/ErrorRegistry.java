/*
 * Offers the map and counter with no logic, so callers assign ids and must advance nextId to keep
 * them distinct.
 */
package com.longtailvideo.jwplayer.core.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Exceptions logged natively, kept by the id that is sent to the web player with the error, so
 * that the error event coming back can carry its exception.
 */
public final class ErrorRegistry {
    public final Map<Integer, Exception> errors = new HashMap<>();
    public int nextId;
}
