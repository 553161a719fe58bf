/*
 * Drives a VMAP ad schedule through a shared AdsPlayback controller. Schedule requests the VMAP
 * tag. SetCuePoints notes any post-roll and passes only the positive cue points to the controller.
 * Advance turns the post-roll flag into a played flag. Content is always allowed, and isReady
 * starts the controller whenever no ads are running.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Iterator;
import java.util.List;

public final class VmapScheduler implements AdScheduler {
    private final AdsPlayback controller;
    private boolean postRoll;
    private boolean playedPostRoll;

    public VmapScheduler(AdsPlayback controller) {
        this.postRoll = false;
        this.playedPostRoll = false;
        this.controller = controller;
    }

    public final boolean hasPostroll() {
        return this.postRoll;
    }

    public final boolean hasPlayedPostroll() {
        return this.playedPostRoll;
    }

    public final boolean isActive() {
        return this.controller.adsActive;
    }

    public final boolean canPlayContent() {
        return true;
    }

    public final void advance() {
        // Records whether the break that just finished was the post-roll, then clears the flag so
        // it is reported only once.
        this.playedPostRoll = this.postRoll;
        this.postRoll = false;
    }

    public final boolean isReady() {
        // Initializes the controller only while no ads are active, and returns true either way.
        if (!this.controller.adsActive) {
            this.controller.initialize();
        }
        return true;
    }

    public final void onContentComplete() {
    }

    public final void setCuePoints(List<Float> cuePoints) {
        // Scans only up to the first -1. The list must be modifiable, because entries are removed
        // from it below before it goes to the controller.
        Iterator<Float> iterator = cuePoints.iterator();
        while (iterator.hasNext()) {
            Float p = iterator.next();
            // In this list, a cue point of -1 flags a post-roll.
            if (p == -1.0f) {
                this.postRoll = true;
                break;
            }
        }

        // Drops every cue point at or below zero, so [0, 30, -1] becomes [30] with the post-roll
        // flag set.
        for (int i = 0; i < cuePoints.size(); i++) {
            if (cuePoints.get(i) <= 0.0f) {
                cuePoints.remove(i);
                // Stay on this index, the next element has moved into it.
                i--;
            }
        }
        this.controller.setCuePoints(cuePoints);
    }

    public final void schedule(AdvertisingBase advertisingConfig, List<PlaylistItem> playlist) {
        if (advertisingConfig instanceof VMAPAdvertising) {
            VMAPAdvertising vmap = (VMAPAdvertising) advertisingConfig;
            // Any earlier ads are destroyed before the new tag is requested, and a config of any
            // other type reaches the exception.
            this.controller.destroy();
            this.controller.requestAds(vmap.getTag(), "", "");
            return;
        }
        throw new AdvertisingException("VmapScheduler can only schedule VMAPs");
    }

    public final void release() {
    }
}
