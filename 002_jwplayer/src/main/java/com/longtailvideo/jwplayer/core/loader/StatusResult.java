/*
 * Holds a result code and message as final fields with no checks, so callers compare them
 * themselves.
 */
package com.longtailvideo.jwplayer.core.loader;

/**
 * The outcome of a loader step: a code of -1 with an empty message marks success, any other code
 * a failure described by the message.
 */
public final class StatusResult {
    public final int code;
    public final String message;

    public StatusResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
