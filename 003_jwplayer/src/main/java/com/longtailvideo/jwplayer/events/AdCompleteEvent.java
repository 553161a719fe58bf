package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying that the ad has finished playing</b>.
 */
public class AdCompleteEvent implements Event {
    /**
     * All three fields are final. The client is kept so listeners can tell which client finished,
     * since a tag alone may not say.
     */
    private final AdSource client;
    private final String tag;
    private final String creativeType;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param client VAST/GIMA client
     * @param tag VAST/GIMA tag
     * @param creativeType the type of this ad; either "linear" or "nonLinear"
     */
    public AdCompleteEvent(
            AdSource client,
            String tag,
            String creativeType
    ){
        // Values are stored as given with no check that creativeType is "linear" or "nonLinear",
        // so any string passes through unchanged.
        this.client = client;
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
