package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdCompanion;

import java.util.List;

/**
 * This event will fire when the player is notifying when ad companions are loaded.
 */
public class AdCompanionsEvent implements Event {
    /**
     * The tag and the companions arrive together. An empty list is kept as it is, not replaced.
     */
    private final String tag;
    private final List<AdCompanion> companions;

    /**
     * Constructor needed for inner logic. Never instance directly.
     *
     * @param tag               VAST/GIMA tag
     * @param companions AdCompanions loaded
     */

    public AdCompanionsEvent(
            String tag,
            List<AdCompanion> companions
    ) {
        this.tag = tag;
        // The list reference is kept, not copied, so later changes to the caller's list show
        // through getCompanions.
        this.companions = companions;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull
    String getTag() {
        return tag;
    }

    /**
     * The AdCompanions loaded
     */
    public @NonNull List<AdCompanion> getCompanions() {
        return companions;
    }
}
