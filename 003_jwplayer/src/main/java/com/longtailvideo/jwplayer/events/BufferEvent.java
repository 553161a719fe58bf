package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.PlayerState;

/**
 * Dispatched when playback starts buffering media
 */
public class BufferEvent implements Event {
    /**
     * Fixed at construction. The getter promises non-null, so callers must pass a real state here.
     */
    private final PlayerState oldState;

    /**
     * Constructor
     *
     * @param oldState The former playback state
     */
    public BufferEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    /**
     * Get the former playback state
     *
     * @return The former playback state
     */
    @NonNull
    public PlayerState getOldState() {
        return oldState;
    }
}
