// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider:
// the content player's progress, which the stand-in AdsManager reads to start mid-roll breaks.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
