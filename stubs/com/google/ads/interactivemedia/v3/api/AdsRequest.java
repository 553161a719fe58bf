// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdsRequest: the ad tag, the
// display container (with the VideoAdPlayer) and the content progress of one ads request.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public final class AdsRequest {
    String adTagUrl;
    AdDisplayContainer adDisplayContainer;
    ContentProgressProvider contentProgressProvider;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
        this.contentProgressProvider = provider;
    }
}
