/*
 * Implements IMA's VideoAdPlayer on top of the engine's single player slot, reached through
 * AdsHelper. loadAd switches the engine to a new ad player and listens to its states.
 * onPlayerStateChanged turns those states into IMA play and end callbacks and drives an
 * AdTimeTrigger for the reporter in adEvents. pauseAd gives up the slot but keeps resumePosition,
 * and resumeAd or playAd rebuild the player from adUrl and that position. Callbacks hear nothing
 * unless active is true; loadAd and playAd set it and stopAd clears it.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.Player;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.events.AdTimeTrigger;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.player.Player2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bridges IMA's VideoAdPlayer onto the native engine through the AdsHelper. The ad gets its own
 * player, and the web player is hidden while the ad plays.
 */
public final class ImaAdPlayer implements VideoAdPlayer, PlayerListener {
    /**
     * Set by AdEventReporter's constructor; each new time trigger is given this reporter.
     */
    AdEventReporter adEvents;
    /**
     * Set by loadAd and playAd and cleared only by stopAd; it gates every callback and
     * getAdProgress.
     */
    public boolean active;
    private String adUrl;
    private final AdsHelper loader;
    /**
     * The ad's player on the engine; null after pauseAd, stopAd or release.
     */
    public Player2 adMedia;
    private final List<VideoAdPlayerCallback> callbacks;
    public long resumePosition;
    private long duration;
    public final PlayerControls webPlayer;
    private AdTimeTrigger timeTrigger;

    public ImaAdPlayer(AdsHelper loader, PlayerControls webPlayer) {
        this.active = false;
        this.callbacks = new ArrayList<VideoAdPlayerCallback>(1);
        // -1 means no saved position or duration. pauseAd stores a position, and loadAd passes it
        // on so the ad resumes from there.
        this.resumePosition = -1L;
        this.duration = -1L;
        this.webPlayer = webPlayer;
        this.loader = loader;
    }

    /**
     * Only reached after the player is rebuilt, from playAd or resumeAd.
     */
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
        // Reports not-ready until the player knows a duration (the engine gives 0 until then), so
        // IMA never receives unknown values.
        if (this.active && this.adMedia != null && this.adMedia.getDuration() != 0L) {
            long position = this.adMedia.getPosition();
            this.duration = this.adMedia.getDuration();
            return new VideoProgressUpdate(position, this.duration);
        } else {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
    }

    public final void playAd() {
        // Must be set before loadAd runs, so the rebuilt player reports to the callbacks.
        this.active = true;
        // If pauseAd released the player, it is recreated from the saved position and callbacks
        // are told playback resumed.
        if (this.adMedia == null) {
            this.loadAd(this.adUrl);
            // playAd recreates the player only when pauseAd released it, so callbacks hear a
            // resume, not a fresh start.
            this.notifyResume();
        }

        this.webPlayer.setViewHidden(false);
        // Playback starts once the player is ready; STATE_READY then sends onPlay and starts the
        // time trigger.
        this.adMedia.setPlayWhenReady(true);
    }

    public final void loadAd(String url) {
        this.active = true;
        // Kept so that pauseAd and resumeAd can rebuild the same ad later.
        this.adUrl = url;
        // The engine holds one player at a time, so whatever player it currently holds is released
        // first.
        if (this.loader.getCurrentPlayer() != null) {
            this.loader.releasePlayer(true);
        }
        // The time trigger follows one player, so a new one is made for the new player.
        this.stopTracking();
        this.timeTrigger = null;

        // Position is -1 for a fresh ad, or the saved position after a pause.
        this.adMedia = this.loader.createPlayer(this.adUrl, this.resumePosition);
        this.adMedia.getEvents().addPlayerStateListener(this);
        // A new player takes the web player's mute setting, e.g. a muted config gives volume 0.
        setMute(this.webPlayer.getConfig().getMute());
    }

    /**
     * Resetting position and duration makes the next ad start from the beginning.
     */
    public final void stopAd() {
        // The trigger is stopped before the player is released.
        this.stopTracking();
        this.webPlayer.setViewHidden(true);
        this.loader.releasePlayer(true);
        this.adMedia = null;
        this.resumePosition = -1L;
        this.duration = -1L;
        this.active = false;
    }

    public final void pauseAd() {
        // Pausing releases the player but keeps its position, so resumeAd can rebuild it.
        if (this.adMedia != null) {
            this.stopTracking();
            this.resumePosition = this.adMedia.getPosition();
            // Passes false here, unlike the true used by stopAd, loadAd and release.
            this.loader.releasePlayer(false);
            this.adMedia = null;
        }

        // Callbacks hear the pause even if no player was held.
        if (this.active) {
            Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();
            while (iterator.hasNext()) {
                VideoAdPlayerCallback callback = iterator.next();
                callback.onPause();
            }
        }

    }

    public final void resumeAd() {
        // The engine may have moved to another player while the ad was paused. If so, the ad
        // player is rebuilt and restarted.
        if (this.loader.getCurrentPlayer() != this.adMedia) {
            this.loadAd(this.adUrl);
            this.playAd();
        }

        // Callbacks get exactly one onResume per resumeAd.
        this.notifyResume();
    }

    /**
     * Holds the ad media where it is, while the app is paused.
     */
    public final void pause() {
        if (this.adMedia != null) {
            this.stopTracking();
            // The player stays in the engine, so playback can continue from the same spot.
            this.adMedia.setPlayWhenReady(false);
        }
    }

    /**
     * Mutes or unmutes the ad media.
     */
    public final void setMute(boolean mute) {
        if (this.adMedia != null) {
            // Full volume or silence; no levels in between.
            this.adMedia.setVolume(mute ? 0f : 1f);
        }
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

    /**
     * Buffering stops time tracking. Ready reports play and starts time tracking only when the
     * player plays. Ended stops tracking and reports the end.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case Player.STATE_IDLE:
            default:
                break;
            case Player.STATE_BUFFERING:
                this.stopTracking();
                break;
            case Player.STATE_READY:
                if (this.active) {
                    Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();

                    while (iterator.hasNext()) {
                        VideoAdPlayerCallback callback = iterator.next();
                        callback.onPlay();
                    }
                }

                if (this.timeTrigger == null) {
                    // Made once per player, since loadAd sets it to null for each new player.
                    this.timeTrigger = new AdTimeTrigger(this.adMedia, this.adEvents);
                }

                if (playWhenReady) {
                    // A ready but paused player gets no time tracking.
                    this.timeTrigger.start();
                }
                break;
            case Player.STATE_ENDED:
                this.stopTracking();

                if (this.active) {
                    Iterator<VideoAdPlayerCallback> iterator = this.callbacks.iterator();

                    while (iterator.hasNext()) {
                        VideoAdPlayerCallback callback = iterator.next();
                        callback.onEnded();
                    }
                }
        }

    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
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
        // Releases only if the engine still holds this ad player, which leaves any other player
        // alone.
        this.stopTracking();
        if (this.adMedia != null && this.loader.getCurrentPlayer() == this.adMedia) {
            this.loader.releasePlayer(true);
            this.adMedia = null;
        }

    }
}
