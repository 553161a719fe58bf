package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying when the ad break is ignored</b>.
 */
public class AdBreakIgnoredEvent implements Event {
    /**
     * Both fields are final and set once in the constructor, so one instance can be handed to
     * every listener without any of them changing what the others see.
     */
    private final AdPosition adPosition;
    private final AdSource client;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param adPosition Position of break.
     * @param client Ad client
     */
    public AdBreakIgnoredEvent(
            AdPosition adPosition,
            AdSource client
    ){
        // Arguments are stored as given with no null check, so the @NonNull getters below hold
        // only if the caller never passes null.
        this.adPosition = adPosition;
        this.client = client;
    }

    /**
     * The position of the ad break. Its value is one of 2 possibilities: <ul>  <li>pre: an ad break that happens <b>before</b> the video content.</li>  <li>post: an ad break that happens <b>after</b> the video content.</li> </ul>
     */
    public @NonNull AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 3: <ul> <li>vast: the vast client</li> <li>ima: the ima dai client </li> <li>googima: the ima sdk client</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }
}
