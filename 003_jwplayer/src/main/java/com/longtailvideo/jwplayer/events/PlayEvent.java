package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.PlayerState;

/**
 * Dispatched when the player starts playing.
 */
public class PlayEvent implements Event {
    /**
     * The state the player left to start playing. The getter's contract is non-null, so always
     * pass one.
     */
    private final PlayerState oldState;

    /**
     * Constructor
     *
     * @param oldState The former player state
     */
    public PlayEvent(PlayerState oldState) {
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
