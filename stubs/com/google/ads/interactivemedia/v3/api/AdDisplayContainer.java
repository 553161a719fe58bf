// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdDisplayContainer: holds the
// VideoAdPlayer that the stand-in AdsManager plays the ads through.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {
    VideoAdPlayer player;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    /** The stand-in draws no ad UI of its own, so it does not use the container. */
    public void setAdContainer(ViewGroup container) {
    }
}
