package com.longtailvideo.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.player.MediaLoader;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.AdTimeTrigger;
import com.longtailvideo.jwplayer.core.events.BufferPercentTrigger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bridges IMA's VideoAdPlayer onto the shared MediaLoader. The ad gets its own player, and the web
 * player is hidden while the ad plays.
 */
public final class AdPlayerAdapter implements VideoAdPlayer, AdMediaPlayer.MediaPlayerListener {
    AdEventDispatcher adEvents;
    boolean active;
    private String adUrl;
    private final MediaLoader loader;
    private AdMediaPlayer adMediaPlayer;
    private PlayerControl control;
    private final List<VideoAdPlayerCallback> callbacks;
    private long position;
    private long duration;
    private final WebPlayerController webPlayer;
    private AdTimeTrigger timeTrigger;
    private BufferPercentTrigger bufferTrigger;

    public AdPlayerAdapter(MediaLoader loader, WebPlayerController webPlayer) {
        this.active = false;
        this.callbacks = new ArrayList<VideoAdPlayerCallback>(1);
        // -1 means no saved position or duration. pauseAd stores a position, and loadAd passes it
        // on so the ad resumes from there.
        this.position = -1L;
        this.duration = -1L;
        this.webPlayer = webPlayer;
        this.loader = loader;
    }

    private void notifyResume() {
        if (this.active) {
            Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                VideoAdPlayerCallback callback = iterator.next();
                callback.onResume();
            }
        }
    }

    public final VideoProgressUpdate getAdProgress() {
        // Reports not-ready until the player knows a duration, so IMA never receives -1 values.
        if (this.active && this.adMediaPlayer != null && this.adMediaPlayer.getDuration() != -1L) {
            this.position = this.adMediaPlayer.getCurrentPosition();
            this.duration = this.adMediaPlayer.getDuration();
            return new VideoProgressUpdate(this.position, this.duration);
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }

    public final void playAd() {
        this.active = true;
        // If pauseAd released the player, it is recreated from the saved position and callbacks
        // are told playback resumed.
        if (this.adMediaPlayer == null) {
            this.loadAd(this.adUrl);
            this.notifyResume();
        }

        this.webPlayer.setVisible(false);
        this.control.start();
    }

    public final void loadAd(String url) {
        this.active = true;
        this.adUrl = url;
        // The loader holds one player at a time, so whatever player it currently holds is released
        // first.
        if (this.loader.currentPlayer != null) {
            this.loader.releasePlayer(true);
        }

        // Position is -1 for a fresh ad, or the saved position after a pause.
        this.adMediaPlayer = this.loader.createPlayer(this.adUrl, this.position);
        this.adMediaPlayer.addListener(this);
        this.control = this.adMediaPlayer.playerControl;
    }

    /**
     * Resetting position and duration makes the next ad start from the beginning.
     */
    public final void stopAd() {
        this.webPlayer.setVisible(true);
        this.loader.releasePlayer(true);
        this.adMediaPlayer = null;
        this.position = -1L;
        this.duration = -1L;
        this.active = false;
    }

    public final void pauseAd() {
        // Pausing releases the player but keeps its position, so resumeAd can rebuild it.
        if (this.adMediaPlayer != null) {
            this.stopTracking();
            this.stopPositionTimer();
            this.position = this.adMediaPlayer.getCurrentPosition();
            this.loader.releasePlayer(false);
            this.adMediaPlayer = null;
        }

        if (this.active) {
            Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                VideoAdPlayerCallback callback = iterator.next();
                callback.onPause();
            }
        }

    }

    public final void resumeAd() {
        // The loader may have moved to another player while the ad was paused. If so, the ad
        // player is rebuilt and restarted.
        if (this.loader.currentPlayer != this.adMediaPlayer) {
            this.loadAd(this.adUrl);
            this.playAd();
        }

        this.notifyResume();
    }

    public final void addCallback(VideoAdPlayerCallback callback) {
        this.callbacks.add(callback);
    }

    public final void removeCallback(VideoAdPlayerCallback callback) {
        this.callbacks.remove(callback);
    }

    private void stopTracking() {
        if (this.timeTrigger != null) {
            this.timeTrigger.stop();
        }
    }

    private void stopPositionTimer() {
        if (this.bufferTrigger != null) {
            this.bufferTrigger.stop();
        }
    }

    /**
     * State 3 swaps time tracking for the buffer trigger. State 4 reports play and starts time
     * tracking only when started is true. State 5 stops both triggers and reports the end.
     */
    public final void onStateChanged(boolean started, int state) {
        switch (state) {
            case 1:
            case 2:
            default:
                break;
            case 3:
                this.stopTracking();
                // Triggers are created once and reused for every later ad.
                if (this.bufferTrigger == null) {
                    this.bufferTrigger = new BufferPercentTrigger(this.webPlayer, this.adMediaPlayer);
                }

                this.bufferTrigger.start();
                break;
            case 4:
                if (this.active) {
                    Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();

                    while (iterator.hasNext()) {
                        VideoAdPlayerCallback callback = iterator.next();
                        callback.onPlay();
                    }

                    this.webPlayer.flushStateChange();
                }

                if (this.timeTrigger == null) {
                    this.timeTrigger = new AdTimeTrigger(this.adMediaPlayer, this.adEvents);
                }

                if (started) {
                    this.timeTrigger.start();
                }
                break;
            case 5:
                this.stopTracking();
                this.stopPositionTimer();

                if (this.active) {
                    Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();

                    while (iterator.hasNext()) {
                        VideoAdPlayerCallback callback = iterator.next();
                        callback.onEnded();
                    }
                }
        }

    }

    public final void onVideoSizeChanged(int width, int height) {
    }

    public final void onPlayerError(Exception exception) {
        // Errors reach callbacks only while an ad is active.
        exception.printStackTrace();
        if (this.active) {
            Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                VideoAdPlayerCallback callback = iterator.next();
                callback.onError();
            }
        }

    }

    public final void release() {
        // Releases only if the loader still holds this ad player, which leaves any other player
        // alone.
        if (this.adMediaPlayer != null && this.loader.currentPlayer == this.adMediaPlayer) {
            this.loader.releasePlayer(true);
            this.adMediaPlayer = null;
        }

    }
}
