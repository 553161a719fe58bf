package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * This event will fire when the player is notifying when the ad has started playing.
 */
public class AdStartedEvent implements Event {
    /**
     * The event carries no client, unlike the other ad events, so a listener cannot tell the ad
     * source from this event alone.
     */
    private final String tag;
    private final String creativeType;

    /**
     * Constructor needed for inner logic. Never instance directly.
     * @param tag VAST/GIMA tag
     * @param creativeType the type of this ad; either "linear" or "nonLinear"
     */
    public AdStartedEvent(
            String tag,
            String creativeType
    ){
        // Values are stored as given. The @NonNull getters rely on the caller, since nothing here
        // rejects null.
        this.tag = tag;
        this.creativeType = creativeType;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull String getTag() {
        return tag;
    }

    /**
     * The type of media component provided by the client. Its value is one of 2 types: <ul>  <li>linear: an ad with media which <b>must</b> be played on an absolute duration.</li>  <li>nonlinear: an ad whose media <b>may</b> be sped up or slowed down.</li> </ul>
     */
    public @NonNull String getCreativeType() {
        return creativeType;
    }
}
