/*
 * Holds an immutable message and exception id; the id is read straight from the public field, the
 * message through getMessage.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.events.Event;

/**
 * An error event from the web player with the id of the logged exception it reports, or -1.
 * ErrorBridge replaces it with the public ErrorEvent.
 */
public final class CodedErrorEvent implements Event {
    private final String message;
    public final int exceptionId;

    public CodedErrorEvent(String message, int exceptionId) {
        this.message = message;
        this.exceptionId = exceptionId;
    }

    public String getMessage() {
        return message;
    }
}
