package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying about an ad clicked</b>.
 */
public class AdClickEvent implements Event {
    /**
     * The event holds only which client, which tag and which creative type were clicked. It
     * carries no click position or target URL, and all three values are fixed at construction.
     */
    private final AdSource client;
    private final String tag;
    private final String creativeType;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param client VAST/GIMA client
     * @param tag VAST/GIMA tag
     * @param creativeType the type of the linear ad; either "linear"
     */
    public AdClickEvent(
            AdSource client,
            String tag,
            String creativeType
    ){
        // Values are stored without checks, so each @NonNull getter returns null if the caller
        // passed null for that argument.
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
     * The type of media component provided by the client. Its value is one of 2 types: <ul>  <li>linear: used for both linear Ad or linear Vmap Ad.</li>  <li>nonlinear: used for vast nonlinear response, companionAds or ima nonlinearAds.</li> </ul>
     */
    public @NonNull String getCreativeType() {
        return creativeType;
    }
}
