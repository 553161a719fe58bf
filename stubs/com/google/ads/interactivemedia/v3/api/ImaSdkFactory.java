// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.ImaSdkFactory: makes the
// stand-in settings, display containers, requests and loaders.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {
    private static ImaSdkFactory instance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    /** A loader for client-side ads (requestAds). */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        // The context is not used here, whereas the IMA SDK's loader needs it.
        return new AdsLoader(settings, null);
    }

    public StreamDisplayContainer createStreamDisplayContainer() {
        return new StreamDisplayContainer();
    }

    /** A loader for streams (requestStream), whose streams go to the container's VideoStreamPlayer. */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, StreamDisplayContainer container) {
        return new AdsLoader(settings, container);
    }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        // The API key is dropped here, whereas the IMA SDK keeps it on the request (getApiKey).
        return new StreamRequest(assetKey, null, null);
    }

    public StreamRequest createVodStreamRequest(String cmsId, String videoId, String apiKey) {
        return new StreamRequest(null, cmsId, videoId);
    }
}
