// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer: the
// app's player that the stand-in AdsManager plays ads through and follows by its callbacks.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void loadAd(String url);

    void playAd();

    void pauseAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    /** What the player reports back to the ads manager. */
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }
}
