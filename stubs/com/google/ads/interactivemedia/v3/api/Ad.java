// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.Ad: the one linear ad of a
// break of the stand-in AdsManager, described from its ad tag URL.
package com.google.ads.interactivemedia.v3.api;

public final class Ad {
    private final String contentType;
    private final String title;
    private final AdPodInfo adPodInfo;

    Ad(String contentType, String title, AdPodInfo adPodInfo) {
        this.contentType = contentType;
        this.title = title;
        this.adPodInfo = adPodInfo;
    }

    /** @return the video MIME type guessed from the ad media's file name, e.g. "video/mp4", else "video/*" */
    public String getContentType() {
        return contentType;
    }

    public boolean isLinear() {
        // Always true in this stub; the IMA SDK reports false for a non-linear ad.
        return true;
    }

    /** @return the ad media's file name */
    public String getTitle() {
        return title;
    }

    public AdPodInfo getAdPodInfo() {
        return adPodInfo;
    }
}
