package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * This event will fire when the player is <b>notifying that an ad has encountered a fatal error</b>.
 */
public class AdErrorEvent implements Event {
    private final String tag;
    private final String message;

    /**
     * The arguments are tag then message. Both are String, so swapping them still compiles and
     * silently reports the tag as the message.
     */
    public AdErrorEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    /**
     * The description of the error. The content of this property should be human readable.
     */
    public @NonNull String getMessage() {
        return message;
    }

    /**
     * The VAST tag related to the error. The content of this property may be the same as adTag or a URL generated from a VMAP tag (when fetched).
     */
    public @NonNull String getTag() {
        return tag;
    }
}
