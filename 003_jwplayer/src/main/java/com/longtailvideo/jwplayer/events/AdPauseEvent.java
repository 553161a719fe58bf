package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.PlayerState;

/**
 * This event will fire when the player is <b>notifying that ad playback has paused and reporting the duration to the client</b>.
 */
public class AdPauseEvent implements Event {
    /**
     * The four fields and their argument order match AdPlayEvent exactly, so only the class tells
     * a listener whether playback paused or resumed.
     */
    private final String creativeType;
    private final PlayerState newState;
    private final PlayerState oldState;
    private final String tag;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param creativeType the type of this ad; either "linear" or "nonLinear"
     * @param newState the state of the player now, either {@link PlayerState#IDLE} or
     * {@link PlayerState#PAUSED}
     * @param oldState the state of the player before the transition to {@code newState}
     * @param tag VAST/GIMA tag
     */
    public AdPauseEvent(
            String creativeType,
            PlayerState newState,
            PlayerState oldState,
            String tag
    ){
        // The constructor does not check that newState is IDLE or PAUSED, or that it differs from
        // oldState. It stores whatever it is given.
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
    }

    /**
     * The type of media component provided by the client. Its value is one of 2 types: <ul>  <li>linear: an ad with media which <b>must</b> be played on an absolute duration.</li>  <li>nonlinear: an ad whose media <b>may</b> be sped up or slowed down.</li> </ul>
     */
    public @Nullable String getCreativeType() {
        // Only creativeType is @Nullable here. The two states and the tag are declared @NonNull
        // but are never checked in the constructor.
        return creativeType;
    }

    /**
     * The state of the player after the pause.
     */
    public @NonNull PlayerState getNewState() {
        return newState;
    }

    /**
     * The state of the player immediately prior to the pause.
     */
    public @NonNull PlayerState getOldState() {
        return oldState;
    }

    /**
     * The VAST tag the logs pause events are related to.
     */
    public @NonNull String getTag() {
        return tag;
    }
}
