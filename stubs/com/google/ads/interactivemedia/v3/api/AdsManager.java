// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdsManager: plays the ads of
// one ads request through the VideoAdPlayer of the request's AdDisplayContainer. The ad media is the
// ad tag URL itself, and each break holds one ad.
// - A tag URL with a query parameter cuepoints (comma-separated seconds, 0 for the pre-roll, -1 for
//   the post-roll, e.g. "...?cuepoints=0,10,-1") is an ad-rules (VMAP) request: getAdCuePoints()
//   gives those values; start() plays the pre-roll, a mid-roll plays once the request's
//   ContentProgressProvider reaches its time, the post-roll on AdsLoader.contentComplete().
// - Any other tag is a single ad, played on start(); getAdCuePoints() is empty.
// Events, on the main looper: init() gives LOADED; a break gives CONTENT_PAUSE_REQUESTED, then
// loadAd/playAd on the player, STARTED at the player's first onPlay, COMPLETED when the player
// reports onEnded (or getAdProgress reaches the duration), then stopAd and CONTENT_RESUME_REQUESTED,
// and after the last break ALL_ADS_COMPLETED. pause()/resume() pause and play the ad and give
// PAUSED/RESUMED. A player's onError stops the ad and gives an AdErrorEvent (UNKNOWN_ERROR).
package com.google.ads.interactivemedia.v3.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager {
    private static final long POLL_INTERVAL_MS = 250L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final AdsRequest request;
    private final List<Float> cuePoints = new ArrayList<>();
    /** The breaks not played yet: the pre-roll (0) first, mid-rolls by time, the post-roll (-1) last. */
    private final List<Float> pending = new ArrayList<>();
    /** The ad playing, or null between breaks. */
    private Ad ad;
    private boolean adStarted;
    private boolean started;
    private boolean destroyed;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            post(() -> {
                if (ad != null && !adStarted) {
                    adStarted = true;
                    // No impression or tracking URL is pinged here when the ad starts, unlike the
                    // IMA SDK.
                    fire(AdEvent.AdEventType.STARTED, ad);
                }
            });
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onEnded() {
            post(AdsManager.this::endAd);
        }

        @Override
        public void onError() {
            post(AdsManager.this::failAd);
        }
    };

    private final Runnable poll = this::poll;

    AdsManager(AdsRequest request) {
        this.request = request;
        String cues = Uri.parse(request.adTagUrl).getQueryParameter("cuepoints");
        if (cues != null) {
            for (String cue : cues.split(",")) {
                cuePoints.add(Float.valueOf(cue.trim()));
            }
            pending.addAll(cuePoints);
            // The post-roll (any negative time) sorts last
            Collections.sort(pending, (a, b) -> Float.compare(a < 0 ? Float.MAX_VALUE : a, b < 0 ? Float.MAX_VALUE : b));
        } else {
            pending.add(0f);
        }
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    /**
     * @return a copy of the request's cue points in seconds (0 pre-roll, -1 post-roll), empty for a
     *     request without ad rules
     */
    public List<Float> getAdCuePoints() {
        return new ArrayList<>(cuePoints);
    }

    public void init() {
        post(() -> {
            player().addCallback(playerCallback);
            fire(AdEvent.AdEventType.LOADED, adFor(pending.get(0)));
        });
    }

    public void start() {
        post(() -> {
            if (started) {
                return;
            }
            started = true;
            if (pending.get(0) == 0f) {
                playBreak();
            } else {
                schedulePoll();
            }
        });
    }

    public void pause() {
        post(() -> {
            if (ad != null) {
                player().pauseAd();
                fire(AdEvent.AdEventType.PAUSED, ad);
            }
        });
    }

    public void resume() {
        post(() -> {
            if (ad != null) {
                player().playAd();
                fire(AdEvent.AdEventType.RESUMED, ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(poll);
        if (request.adDisplayContainer.player != null) {
            request.adDisplayContainer.player.removeCallback(playerCallback);
        }
    }

    /** The content has ended: a pending post-roll plays, mid-rolls not reached are dropped. */
    void contentComplete() {
        post(() -> {
            if (started && ad == null && !pending.isEmpty() && pending.get(pending.size() - 1) < 0) {
                pending.subList(0, pending.size() - 1).clear();
                playBreak();
            }
        });
    }

    private void playBreak() {
        ad = adFor(pending.remove(0));
        adStarted = false;
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, null);
        if (destroyed) {
            return;
        }
        player().loadAd(request.adTagUrl);
        player().playAd();
        schedulePoll();
    }

    private void endAd() {
        if (ad == null) {
            return;
        }
        fire(AdEvent.AdEventType.COMPLETED, ad);
        ad = null;
        if (destroyed) {
            return;
        }
        player().stopAd();
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, null);
        if (pending.isEmpty()) {
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED, null);
        } else {
            schedulePoll();
        }
    }

    private void failAd() {
        if (ad == null) {
            return;
        }
        ad = null;
        player().stopAd();
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.UNKNOWN_ERROR,
                "The ad media failed to play: " + request.adTagUrl));
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
        schedulePoll();
    }

    private Ad adFor(float cue) {
        int podIndex = 0;
        if (cue < 0) {
            podIndex = -1;
        } else if (cue > 0) {
            for (Float other : cuePoints) {
                if (other > 0 && other <= cue) {
                    podIndex++;
                }
            }
        }
        String name = Uri.parse(request.adTagUrl).getLastPathSegment();
        String contentType = name != null ? URLConnection.guessContentTypeFromName(name) : null;
        // A linear ad is a video: a name that reads as no video type (e.g. "vmap.xml") gives "video/*"
        boolean video = contentType != null && contentType.startsWith("video/");
        return new Ad(video ? contentType : "video/*", name, new AdPodInfo(podIndex));
    }

    private boolean nextIsMidRoll() {
        return !pending.isEmpty() && pending.get(0) > 0;
    }

    /** Follows the ad's progress while one plays, else the content's progress up to the next mid-roll. */
    private void poll() {
        if (destroyed) {
            return;
        }
        if (ad != null) {
            VideoProgressUpdate progress = player().getAdProgress();
            if (progress != VideoProgressUpdate.VIDEO_TIME_NOT_READY && progress.getDuration() > 0
                    && progress.getCurrentTime() >= progress.getDuration()) {
                endAd();
            }
        } else if (nextIsMidRoll() && request.contentProgressProvider != null) {
            VideoProgressUpdate progress = request.contentProgressProvider.getContentProgress();
            if (progress != VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    && progress.getCurrentTime() >= pending.get(0)) {
                playBreak();
            }
        }
        if (ad != null || nextIsMidRoll()) {
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    private void schedulePoll() {
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_INTERVAL_MS);
    }

    private VideoAdPlayer player() {
        return request.adDisplayContainer.player;
    }

    /**
     * This stub never fires CLICKED or SKIPPED, while the IMA SDK fires them when the ad is
     * clicked or skipped.
     */
    private void fire(AdEvent.AdEventType type, Ad eventAd) {
        AdEvent event = new AdEvent(type, eventAd);
        for (AdEvent.AdEventListener listener : eventListeners) {
            if (destroyed) {
                return;
            }
            listener.onAdEvent(event);
        }
    }

    private void post(final Runnable task) {
        handler.post(() -> {
            if (!destroyed) {
                task.run();
            }
        });
    }
}
