// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent: the
// answer to an ads request (an AdsManager) or to a stream request (a StreamManager).
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent {
    private final AdsManager adsManager;
    private final StreamManager streamManager;

    AdsManagerLoadedEvent(AdsManager adsManager, StreamManager streamManager) {
        this.adsManager = adsManager;
        this.streamManager = streamManager;
    }

    /** @return the ads manager, or null for a stream request */
    public AdsManager getAdsManager() {
        return adsManager;
    }

    /** @return the stream manager, or null for an ads request */
    public StreamManager getStreamManager() {
        return streamManager;
    }
}
