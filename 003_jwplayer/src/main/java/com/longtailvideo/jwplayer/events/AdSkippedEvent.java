package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying when the user has skipped the ad.</b>.
 */
public class AdSkippedEvent implements Event {
    /**
     * All three fields are final. The argument order is client, creativeType, tag, which differs
     * from AdClickEvent, where tag comes before creativeType.
     */
    private final AdSource client;
    private final String creativeType;
    private final String tag;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param client VAST client/GIMA client
     * @param creativeType The type of the linear ad; either "linear" or "nonLinear"
     * @param tag VAST/GIMA tag
     */
    public AdSkippedEvent(
            AdSource client,
            String creativeType,
            String tag
    ){
        // Values are stored as given with no check that creativeType is "linear" or "nonLinear",
        // so any string reaches listeners.
        this.client = client;
        this.creativeType = creativeType;
        this.tag = tag;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull String getTag() {
        return tag;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 2: <ul>  <li>vast: the vast client.</li>  <li>googima: the ima sdk client.</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }

    /**
     * The type of media component provided by the client. Its value is one of 2 types: <ul>  <li>linear: an ad with media which <b>must</b> be played on an absolute duration.</li>  <li>nonlinear: an ad whose media <b>may</b> be sped up or slowed down.</li> </ul>
     */
    public @NonNull String getCreativeType() {
        return creativeType;
    }
}
