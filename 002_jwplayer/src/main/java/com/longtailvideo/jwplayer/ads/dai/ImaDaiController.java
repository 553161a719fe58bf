/*
 * Connects IMA Dynamic Ad Insertion to the native player. The loader's answer gives this
 * controller a StreamManager, and once that manager is initialised, the stream player's loadUrl
 * forwards the stream URL to the current StreamListener. A failed request sends the stored
 * contentUrl instead, built with false. AdEventHandler turns the stream's content pause and resume
 * requests into the adPlaying flag and the player's playback flag. The public fields are state
 * shared with the caller: reset, clear, stopStream, detach and release each drop part of it, and
 * destroy drops all of it and unregisters from the loader.
 */
package com.longtailvideo.jwplayer.ads.dai;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.Player2;

import java.util.HashMap;
import java.util.List;

/**
 * Plays IMA DAI streams: the native provider requests a stream for an item (live by asset key,
 * VOD by CMS and video id) on this controller's loader, and this controller gives it the stream
 * URL the request returned, which the provider then loads. If the request fails, the provider gets
 * the item's own content back.
 */
public final class ImaDaiController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

    /**
     * Told the stream to load for the item whose stream was requested.
     */
    public interface StreamListener {
        void onStreamLoaded(StreamInfo streamInfo);
    }

    /**
     * Told how a seek in the stream ended.
     */
    public interface StreamSeekListener {
        void onSeekCompleted();

        void onSeekFailed();
    }

    /**
     * Told when the provider has released the DAI playback of an item without DAI settings.
     */
    public interface ReleaseCallback {
        void onReleased();
    }

    /**
     * The IMA stream player: IMA hands it the URL of the requested stream.
     */
    public static final class StreamPlayer implements VideoStreamPlayer {
        /** The native engine that plays the stream. */
        public final ControlBarObserver playerHolder;
        /**
         * Set by the ImaDaiController constructor. loadUrl reaches the listener through it, so the
         * StreamPlayer must be handed to a controller before IMA uses it.
         */
        ImaDaiController controller;

        StreamPlayer(ControlBarObserver playerHolder) {
            this.playerHolder = playerHolder;
        }

        @Override
        public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
            // Subtitles are not passed on. StreamInfo is built with true here and with false for
            // the fallback URL in onAdError.
            controller.streamInitialized = true;
            // With no listener attached, for example after detach, the URL is dropped, though
            // streamInitialized is still set.
            if (controller.streamListener != null) {
                controller.streamListener.onStreamLoaded(new StreamInfo(url, true));
            }
        }
    }

    /**
     * Follows the ad breaks of the stream while active; the app's pause clears active.
     */
    public final class AdEventHandler implements AdEvent.AdEventListener {
        public StreamListener streamListener;
        public boolean active = true;

        @Override
        public void onAdEvent(AdEvent adEvent) {
            // An inactive handler ignores every event, so adPlaying stays as it was until
            // resumeStream sets active again.
            if (!active) {
                return;
            }
            switch (adEvent.getType()) {
                // adPlaying and the shared playback flag are kept in step; all other event types
                // leave both unchanged.
                case CONTENT_PAUSE_REQUESTED:
                    adPlaying = true;
                    playerControls.getPlaybackFlags().setAdPlaying(true);
                    break;
                case CONTENT_RESUME_REQUESTED:
                    adPlaying = false;
                    playerControls.getPlaybackFlags().setAdPlaying(false);
                    break;
                default:
                    break;
            }
        }
    }

    public final ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    public StreamManager streamManager;
    public final StreamPlayer streamPlayer;
    public final PlayerControls playerControls;
    /** The settings of the config's advertising block, used by items without settings of their own. */
    public final ImaDaiSettings defaultSettings;
    /**
     * A single handler serves the controller's lifetime. It is attached to each new stream manager
     * and removed in stopStream.
     */
    public final AdEventHandler adEventHandler = new AdEventHandler();
    /** The item's own content URL, played if the stream request fails. */
    public String contentUrl;
    public StreamListener streamListener;
    public StreamSeekListener seekListener;
    public ReleaseCallback releaseCallback;
    /**
     * Set when a stream manager arrives; nothing in this class clears it.
     */
    public boolean streamRequested;
    public boolean streamInitialized;
    public boolean adPlaying;
    /** Set once a seek to the end has been moved back before it; see the web controller's seek. */
    public boolean endSeekHandled;
    /** Where a seek over an ad break will land after the break, or -1. */
    public long seekTarget = -1;

    /**
     * Links streamPlayer back to this controller so loadUrl can reach the listener fields. No
     * listeners are added to adsLoader here.
     */
    public ImaDaiController(ImaSdkFactory sdkFactory, AdsLoader adsLoader, StreamPlayer streamPlayer,
                            PlayerControls playerControls, ImaDaiSettings defaultSettings) {
        this.sdkFactory = sdkFactory;
        this.adsLoader = adsLoader;
        this.streamPlayer = streamPlayer;
        this.playerControls = playerControls;
        this.defaultSettings = defaultSettings;
        streamPlayer.controller = this;
    }

    /**
     * The stream request was answered: the stream manager hands the stream URL to the stream
     * player.
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        streamRequested = true;
        // Each answer replaces streamManager, and stopStream detaches only the manager held at
        // that time.
        streamManager = adsManagerLoadedEvent.getStreamManager();
        streamManager.addAdEventListener(adEventHandler);
        streamManager.addAdErrorListener(this);
        streamManager.init();
    }

    /**
     * The stream request failed: the item's own content is played instead.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e("JW Player SDK", "IMA DAI stream error: " + adErrorEvent.getError().getMessage());
        // Needs both a listener and a stored content URL; otherwise the error is only logged.
        if (streamListener != null && contentUrl != null) {
            streamListener.onStreamLoaded(new StreamInfo(contentUrl, false));
        }
    }

    /**
     * Clears the ad and seek state before a new item loads.
     */
    public void reset() {
        adPlaying = false;
        endSeekHandled = false;
        seekTarget = -1;
    }

    /**
     * Forgets the stream of the previous item.
     */
    public void clear() {
        contentUrl = null;
        streamInitialized = false;
    }

    /**
     * Stops following the stream: its manager is destroyed.
     */
    public void stopStream() {
        // A second call finds streamManager null and only clears streamInitialized.
        if (streamManager != null) {
            streamManager.removeAdEventListener(adEventHandler);
            streamManager.removeAdErrorListener(this);
            streamManager.destroy();
            streamManager = null;
        }
        streamInitialized = false;
    }

    /**
     * Follows the stream's ad breaks again after the app was paused.
     */
    public void resumeStream() {
        adEventHandler.active = true;
    }

    /**
     * Releases the stream of the item.
     */
    public void release() {
        stopStream();
        adPlaying = false;
    }

    /**
     * Detaches the stream listeners, so a late answer reaches no provider.
     */
    public void detach() {
        streamListener = null;
        adEventHandler.streamListener = null;
        seekListener = null;
    }

    /**
     * Pauses the stream while its ad plays.
     */
    public void pauseAd() {
        Player2 player = streamPlayer.playerHolder.getPlayer();
        // Does nothing while the holder has no player.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Plays the stream's ad on.
     */
    public void resumeAd() {
        Player2 player = streamPlayer.playerHolder.getPlayer();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Releases the stream and the loader's listeners for good.
     */
    public void destroy() {
        // release and detach run first, so the stream manager and the listeners are gone before
        // the loader stops reporting here. The playback flag is cleared even when no ad was
        // playing.
        release();
        detach();
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
        }
        playerControls.getPlaybackFlags().setAdPlaying(false);
    }
}
