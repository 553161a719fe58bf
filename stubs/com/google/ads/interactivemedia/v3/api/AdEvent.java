// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdEvent: an event of the
// stand-in AdsManager, with the ad it concerns (null for the events of a whole break or request).
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {
    /**
     * Fewer types than the IMA SDK's, which also has the quartile events.
     */
    public enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        STARTED,
        PAUSED,
        RESUMED,
        CLICKED,
        SKIPPED,
        COMPLETED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    private final AdEventType type;
    private final Ad ad;

    AdEvent(AdEventType type, Ad ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }
}
