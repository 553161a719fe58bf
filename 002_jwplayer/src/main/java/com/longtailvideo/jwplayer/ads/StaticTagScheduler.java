/*
 * Plays a fixed list of ad tags one after another through a shared AdsPlayback controller. The
 * constructor requests the first tag, and each advance destroys the current ads and requests the
 * next one. Content may play only once the last tag is reached, and the post-roll, cue-point and
 * schedule calls do nothing.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class StaticTagScheduler implements AdScheduler {
    private String[] tags;
    private AdsPlayback controller;
    private int tagIndex = 0;

    public StaticTagScheduler(AdsPlayback controller, String... tags) {
        this.controller = controller;
        this.tags = tags;
        // At least one tag is needed, because index 0 is read here at once.
        this.loadTag(this.tagIndex);
    }

    private void loadTag(int index) {
        // The content position is taken before the first tag only; later tags follow on at once.
        this.controller.trackPosition = index == 0;
        this.controller.requestAds(this.tags[index], "", "");
        this.controller.initialize();
    }

    public final boolean hasPostroll() {
        return false;
    }

    public final boolean hasPlayedPostroll() {
        return false;
    }

    public final boolean isActive() {
        return this.controller.adsActive;
    }

    public final boolean canPlayContent() {
        // True from the last tag on: with three tags, index 2 gives 2 > 1, and a single tag gives
        // 0 > -1.
        return this.tagIndex > this.tags.length - 2;
    }

    public final void advance() {
        this.controller.destroy();
        ++this.tagIndex;
        if (this.tagIndex < this.tags.length) {
            this.loadTag(this.tagIndex);
        }

    }

    public final boolean isReady() {
        return true;
    }

    public final void onContentComplete() {
    }

    public final void setCuePoints(List<Float> cuePoints) {
    }

    public final void schedule(AdvertisingBase advertisingConfig, List<PlaylistItem> playlist) {
    }

    public final void release() {
        this.tagIndex = this.tags.length;
    }
}
