// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdErrorEvent: a failed ads or
// stream request, or an ad whose media failed to play.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }

    private final AdError error;

    AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
