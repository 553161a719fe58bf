package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.core.PlayerState;

/**
 * Dispatched when the player's playback is paused. Includes the former state of the player.
 */
public class PauseEvent implements Event {
    /**
     * The state the player left when pausing. The getter promises non-null, so construction needs
     * a real state.
     */
    private final PlayerState oldState;

    /**
     * Constructor
     *
     * @param oldState The former player state
     */
    public PauseEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    /**
     * Gets the former player state.
     *
     * @return the former player state.
     */
    @NonNull
    public PlayerState getOldState() {
        return oldState;
    }
}
