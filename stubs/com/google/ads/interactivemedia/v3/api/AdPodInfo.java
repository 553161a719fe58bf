// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdPodInfo: where an ad's
// break stands (0 pre-roll, 1.. mid-rolls in order, -1 post-roll); each break holds one ad.
package com.google.ads.interactivemedia.v3.api;

public final class AdPodInfo {
    private final int podIndex;

    AdPodInfo(int podIndex) {
        this.podIndex = podIndex;
    }

    public int getPodIndex() {
        return podIndex;
    }

    /** @return the ad's place in its break, from 1 */
    public int getAdPosition() {
        // Fixed here; the IMA SDK numbers ads within a pod.
        return 1;
    }

    public int getTotalAds() {
        return 1;
    }
}
