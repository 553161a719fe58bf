package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPAdBreak;

import java.util.List;

/**
 * This event will fire when the player is <b>notifying when a VMAP ad has been fetched and parsed</b>.
 */
public class AdScheduleEvent implements Event {
    private final AdSource client;
    /**
     * The list is kept by reference, not copied, so getVmapAdBreaks returns the caller's list and
     * later edits to it show through.
     */
    private final List<VMAPAdBreak> vmapAdBreaks;
    private final String tag;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param client VAST client
     * @param vmapAdBreaks The returned VMAP response
     * @param tag VMAP tag
     */
    public AdScheduleEvent(
            AdSource client,
            List<VMAPAdBreak> vmapAdBreaks,
            String tag
    ){
        // Values are stored with no null check. An empty break list is kept as it is, so listeners
        // must handle a schedule with no breaks.
        this.client = client;
        this.vmapAdBreaks = vmapAdBreaks;
        this.tag = tag;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull String getTag() {
        return tag;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 1: <ul>  <li>vast: the vast client.</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }

    /**
     * The returned VMAP response.
     */
    public @NonNull List<VMAPAdBreak> getVmapAdBreaks() {
        return vmapAdBreaks;
    }
}
