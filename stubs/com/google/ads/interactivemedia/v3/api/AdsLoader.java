// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdsLoader: keeps the settings
// it was made with, and answers ads and stream requests on the main looper, through the registered
// listeners. An ads request whose ad tag URL is null or empty fails (FAILED_TO_REQUEST_ADS); a stream
// request that is null or names an empty asset key, CMS id or video id fails (INVALID_ARGUMENTS).
// See AdsManager and StreamManager.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final ImaSdkSettings settings;
    private final StreamDisplayContainer streamDisplayContainer;
    /** The manager of the last ads request, which contentComplete() is passed on to. */
    private AdsManager adsManager;

    AdsLoader(ImaSdkSettings settings, StreamDisplayContainer streamDisplayContainer) {
        this.settings = settings;
        this.streamDisplayContainer = streamDisplayContainer;
    }

    public ImaSdkSettings getSettings() {
        return settings;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        handler.post(() -> {
            // No request is made for the tag: here any non-empty URL loads a manager, while the
            // IMA SDK fetches the ad response and can fail on it.
            if (request.adTagUrl == null || request.adTagUrl.isEmpty()) {
                fail(new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, "The ad tag URL is empty"));
                return;
            }
            adsManager = new AdsManager(request);
            loaded(new AdsManagerLoadedEvent(adsManager, null));
        });
    }

    public void requestStream(final StreamRequest request) {
        handler.post(() -> {
            String url = request != null ? request.streamUrl() : null;
            if (url == null) {
                fail(new AdError(AdError.AdErrorCode.INVALID_ARGUMENTS,
                        "The stream request names no asset key, or no CMS id and video id"));
                return;
            }
            // The stream loads with no call to a server, unlike the IMA SDK, which requests the
            // stream from the DAI service.
            loaded(new AdsManagerLoadedEvent(null, new StreamManager(url, streamDisplayContainer)));
        });
    }

    /** Tells the last ads manager that the content has ended, so that its post-roll plays. */
    public void contentComplete() {
        if (adsManager != null) {
            adsManager.contentComplete();
        }
    }

    private void loaded(AdsManagerLoadedEvent event) {
        for (AdsLoadedListener listener : loadedListeners) {
            listener.onAdsManagerLoaded(event);
        }
    }

    private void fail(AdError error) {
        AdErrorEvent event = new AdErrorEvent(error);
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
    }
}
