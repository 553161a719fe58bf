package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.PlayerState;

/**
 * Dispatched when playback is stopped
 */
public class IdleEvent implements Event {
    /**
     * The state before stopping. The getter promises non-null, so construct this with a real
     * state.
     */
    private final PlayerState oldState;

    /**
     * Constructor
     *
     * @param oldState The former player state
     */
    public IdleEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    /**
     * Get the former player state
     *
     * @return The former player state
     */
    @NonNull
    public PlayerState getOldState() {
        return oldState;
    }
}
