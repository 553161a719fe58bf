package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * This event will fire when the player is <b>notifying when an ad has been requested from the client</b>.
 */
public class AdRequestEvent implements Event {
    /**
     * adPosition and offset both describe where the break falls. adPosition is the enum, while
     * offset is a string that may also name a point inside the content.
     */
    private final AdPosition adPosition;
    private final AdSource client;
    private final String offset;
    private final String tag;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param adPosition Position of break.
     * @param client Ad client
     * @param offset The type of break position; either an "linear position", "pre", or "post".
     * @param tag The Ad Tag
     */
    public AdRequestEvent(
            AdPosition adPosition,
            AdSource client,
            String offset,
            String tag
    ){
        // Values are stored without checking that adPosition and offset agree, so a mismatch
        // passes through to listeners unchanged.
        this.adPosition = adPosition;
        this.client = client;
        this.offset = offset;
        this.tag = tag;
    }

    /**
     * The position of the ad break. Its value is one of 2 possibilities: <ul>  <li>pre: an ad break that happens <b>before</b> the video content.</li>  <li>post: an ad break that happens <b>after</b> the video content.</li> </ul>
     */
    public @NonNull AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 2 clients: <ul>  <li>vast: the vast client.</li>  <li>googima: the googima client.</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }

    /**
     * The type of break position. Its value is one of 3 types: <ul>  <li>linear position: an ad that happens <b>inside</b> the video content.</li>  <li>pre: an ad break that happens <b>before</b> the video content.</li>  <li>post: an ad break that happens <b>after</b> the video content.</li> </ul>
     */
    public @NonNull String getOffset() {
        // offset is a free-form string, not an enum, so listeners must compare the text themselves
        // to tell "pre" and "post" from a mid-content position.
        return offset;
    }

    /**
     * The VAST tag used by the client to fetch the next ad in the loaded playlist. The content of this property may be the same as adTag or a URL generated from a VMAP tag (when fetched).
     */
    public @NonNull String getTag() {
        return tag;
    }
}
