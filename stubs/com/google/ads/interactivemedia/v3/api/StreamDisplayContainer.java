// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.StreamDisplayContainer: holds
// the VideoStreamPlayer that the stand-in StreamManager hands the stream URL to.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public final class StreamDisplayContainer {
    VideoStreamPlayer player;

    StreamDisplayContainer() {
    }

    public void setVideoStreamPlayer(VideoStreamPlayer player) {
        this.player = player;
    }

    /** The stand-in draws no ad UI of its own, so it does not use the container. */
    public void setAdContainer(ViewGroup container) {
    }
}
