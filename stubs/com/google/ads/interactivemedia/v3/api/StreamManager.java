// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.StreamManager: the answer to a
// stream request. Its stream URL is the stand-in's own, built from the request (see
// StreamRequest.streamUrl()); init() hands it, on the main looper, to the VideoStreamPlayer of the
// loader's StreamDisplayContainer. The stand-in's streams hold no ad breaks, so no ad event comes.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class StreamManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String streamUrl;
    private final StreamDisplayContainer container;
    private boolean destroyed;

    StreamManager(String streamUrl, StreamDisplayContainer container) {
        this.streamUrl = streamUrl;
        this.container = container;
    }

    public void init() {
        handler.post(() -> {
            if (!destroyed) {
                container.player.loadUrl(streamUrl, new ArrayList<HashMap<String, String>>());
            }
        });
    }

    /**
     * Listeners are not kept, so none is ever called, whereas the IMA SDK sends its listeners the
     * stream's ad and error events.
     */
    public void addAdEventListener(AdEvent.AdEventListener listener) {
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void destroy() {
        destroyed = true;
    }
}
