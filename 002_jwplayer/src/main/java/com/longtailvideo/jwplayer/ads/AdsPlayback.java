package com.longtailvideo.jwplayer.ima;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.player.MediaLoader;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.tracking.EventDispatcher;
import com.longtailvideo.jwplayer.core.playback.ContentClock;
import com.longtailvideo.jwplayer.core.playback.PlaylistState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for IMA ad handling. This class is responsible for ad scheduling and replacing the content playback.
 */
public final class ImaController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    private ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    private boolean started = false;
    private ViewGroup adContainer;
    public ContentProgressAdapter progressProvider;
    public WebViewHoister hierarchyListener;
    public ContentClock contentController;
    private MediaLoader playerHolder;
    private PlayerStateTracker settings;
    private WebPlayerController jsBridge;
    public EventDispatcher adTracker;
    public AdsRequest adsRequest;
    public AdsManager adsManager;
    public AdPlayerAdapter adState;
    private AdEventDispatcher adEventDispatcher;
    public AdScheduler adScheduler;
    public Handler handler;
    private Thread initThread;
    boolean trackPosition = true;
    private long resumePosition;
    private String pendingContentUrl;
    private boolean shouldResume = true;

    /**
     * Blocks the init thread started by {@link #initialize()} until the ads manager has been
     * loaded in {@link #onAdsManagerLoaded(AdsManagerLoadedEvent)}.
     */
    private Semaphore loadSignal;

    /**
     * Set to true once the ads manager has been initialized.
     */
    volatile boolean adsActive = false;
    private String adTagUrl;

    /**
     * Constructor.
     * @param sdkFactory The IMA SDK Factory
     * @param adLoader The IMA ad loader
     * @param provider The content progress provider
     * @param adContainerLayout The container to hold the ad UI
     * @param clock The content clock; used for switching between content and ad playback
     * @param adsMw The media loader
     * @param settings The state settings to track for ad playback
     * @param webCtl A reference to the web controller
     */
    public ImaController(ImaSdkFactory sdkFactory,
                         AdsLoader adLoader,
                         ContentProgressAdapter provider,
                         ViewGroup adContainerLayout,
                         WebViewHoister adContainerLayoutListener,
                         ContentClock clock,
                         MediaLoader adsMw,
                         PlayerStateTracker settings,
                         WebPlayerController webCtl,
                         EventDispatcher eventDispatcher,
                         Handler handler) {
        loadSignal = new Semaphore(0, true);

        this.sdkFactory = sdkFactory;
        this.adsLoader = adLoader;
        this.adContainer = adContainerLayout;
        this.progressProvider = provider;
        this.hierarchyListener = adContainerLayoutListener;
        this.contentController = clock;
        this.playerHolder = adsMw;
        this.settings = settings;
        this.jsBridge = webCtl;
        this.adTracker = eventDispatcher;
        this.handler = handler;

        if (hierarchyListener != null) this.adContainer.setOnHierarchyChangeListener(hierarchyListener);

        this.adsLoader.addAdErrorListener(this);
        this.adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Request ads.
     *
     * @param tagUrl The URL of the VAST tag to load.
     * @param adPosition The position to show the ad at
     * @param offset The offset (pre, mid, post, or a time) to show the ad at
     */
    protected void requestAds(String tagUrl, String adPosition, String offset) {
        adTagUrl = tagUrl;
        loadSignal = new Semaphore(0);
        adState = new AdPlayerAdapter(playerHolder, jsBridge);
        adEventDispatcher = new AdEventDispatcher(adTagUrl, jsBridge, adState);
        try {
            JSONObject eventObj = adEventDispatcher.createEventJson();
            eventObj.put("adposition", adPosition);
            eventObj.put("offset", offset);
            String js = "playerInstance.trigger('adRequest'," + eventObj.toString() + ");";
            adEventDispatcher.bridge.runScript(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(adState);
        adDisplayContainer.setAdContainer(adContainer);

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        adsRequest = request;

        progressProvider.adState = adState;
        adsRequest.setContentProgressProvider(progressProvider);
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        adScheduler.setCuePoints(adsManager.getAdCuePoints());

        // Let ImaController.initialize() continue...
        loadSignal.release();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        if (!started)
            return;

        switch (adEvent.getType()) {
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    adsActive = false;
                }
                adScheduler.advance();
                if (!adScheduler.hasPreRoll() && adScheduler.hasPlayedPreRoll()){
                    contentController.completePlayback();
                }
                break;
            case CLICKED:
                adEventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_CLICK", adEvent.getAd(), null);
                break;
            case COMPLETED:
                adEventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", adEvent.getAd(), null);
                break;
            case CONTENT_PAUSE_REQUESTED:
                // Record the position that we want to resume from
                // Plus some booleans used for playlist resume.

                if (trackPosition){
                    pendingContentUrl = contentController.getContentUrl();
                    resumePosition = contentController.getPosition();
                    long contentDuration = contentController.getDuration();
                    shouldResume = (contentDuration < 0) || (resumePosition < contentDuration - 1000);
                }else{
                    shouldResume = true;
                }

                // Stop the content timers
                if (contentController.updateTimer != null) {
                    contentController.updateTimer.stop();
                }
                if (contentController.bufferTimer != null) {
                    contentController.bufferTimer.stop();
                    contentController.bufferTimer = null;
                }
                playerHolder.stopPlayer(true);

                // Hide the player controls if they are enabled.
                if (settings.controls){
                    jsBridge.setControls(false);
                }
                break;
            case CONTENT_RESUME_REQUESTED:

                // Content resumed. Release the ad player.
                if (adScheduler instanceof ImaPlaylistScheduler && adState != null){
                    adState.release();
                    adState = null;
                }

                // Unless this is the final end of stream event, initialize the player again
                if (adScheduler.canPlayContent()){
                    jsBridge.setVisible(true);
                    jsBridge.flushStateChange();

                    // Reload the content at the recorded position
                    if (pendingContentUrl != null && shouldResume){
                        if (playerHolder.player != null) {
                            playerHolder.stopPlayer(true);
                        }

                        playerHolder.load(pendingContentUrl, contentController.contentConfig, resumePosition);
                    }
                }

                if (adScheduler instanceof ImaPlaylistScheduler){
                    ImaPlaylistScheduler scheduler = (ImaPlaylistScheduler) adScheduler;

                    AdBreakOffset nextOffset = scheduler.breakQueue.peek();
                    // Both the current and the next ad break are post-rolls
                    boolean isDelayedPost = scheduler.currentBreak != null && nextOffset != null &&
                            scheduler.currentBreak.offset == -2 && nextOffset.offset == -2;

                    // Another ad break is due right away, so leave the controls as they are
                    if (isDelayedPost || (nextOffset != null &&
                            (float) (scheduler.contentClock.getPosition() + 250) >= nextOffset.offset
                            && nextOffset.offset != -2)) {
                        break;
                    }
                }

                // Return to original controls state
                updatePlayerPauseState();
                break;
            case LOADED:
                adsManager.start();
                break;
            case PAUSED:
                Map<String, String> pauseState = new HashMap<>();
                pauseState.put("oldstate", "PLAYING");
                pauseState.put("newstate", "PAUSED");
                adEventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_PAUSE", adEvent.getAd(), pauseState);
                break;
            case RESUMED:
                adState.resumeAd();
                adEventDispatcher.sendPlayEvent(adEvent.getAd());
                break;
            case STARTED:
                adEventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", adEvent.getAd(), null);
                adEventDispatcher.sendPlayEvent(adEvent.getAd());
                break;
            case SKIPPED:
                adEventDispatcher.sendAdEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", adEvent.getAd(), null);
                break;
            // We're not interested in other events
            default:
                break;
        }
    }

    /**
     * Send adError event to javascript and begin playing content.
     *
     * @param adErrorEvent The error that occurred.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        try {
            JSONObject err = adEventDispatcher.createEventJson();
            err.put("id", -1);
            err.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());

            int errorCode;
            switch (adErrorEvent.getError().getErrorCode()) {
                case ADS_REQUEST_NETWORK_ERROR:
                case FAILED_TO_REQUEST_ADS:
                    errorCode = 301;
                    break;
                case UNKNOWN_AD_RESPONSE:
                    errorCode = 101;
                    break;
                case INTERNAL_ERROR:
                case UNKNOWN_ERROR:
                case INVALID_ARGUMENTS:
                case PLAYLIST_NO_CONTENT_TRACKING:
                    errorCode = 900;
                    break;
                default:
                    errorCode = adErrorEvent.getError().getErrorCodeNumber();
                    break;
            }
            err.put("code", errorCode);

            String js = "playerInstance.trigger(jwplayer.events.JWPLAYER_AD_ERROR, " + err.toString() + ");";
            adEventDispatcher.bridge.runScript(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(ImaController.class.getSimpleName(), "Ad Error: " + adErrorEvent.getError().getMessage());
        if (initThread != null)
            initThread.interrupt();

        // Return to original controls state
        updatePlayerPauseState();
        AdMediaPlayer adPlayer = playerHolder.player;
        PlayerState playerState = jsBridge.playerState.state;

        //Content has already been loaded, we are most likely at start playback
        //so get this resumed
        if (adPlayer != null && playerHolder.currentUrl.equals(contentController.getContentUrl())) {
            PlayerControl mediaController = adPlayer.playerControl;
            if (!mediaController.isPlaying())
                mediaController.start();
            return;
        }

        if (playerState == PlayerState.IDLE || playerState == PlayerState.PAUSED)
            return;

        if (contentController.getContentUrl() != null) {
            playerHolder.load(contentController.getContentUrl(), contentController.contentConfig, settings.mediaConfig);
        } else {
            jsBridge.play(true);
        }

    }

    /**
     * Begin ad playback by starting the ad thread.
     * Repeated calls are ignored until {@link #destroy()} has been called.
     */
    public void initialize() {
        if (started)
            return;
        started = true;

        contentController.prepareForAds();

        // Report the buffering state to the page once
        if (!jsBridge.bufferingStateSent) {
            PlaylistState playlistState = jsBridge.playlistState;
            int index = jsBridge.playlistState.currentIndex;
            jsBridge.runScript("var oldState = playerInstance.getState();triggerEvent('stateChange', "
                    + JSONObject.quote(String.valueOf(playlistState.items[index].url)) + ", 'states.BUFFERING');");
            jsBridge.bufferingStateSent = true;
        }

        final Semaphore signal = loadSignal;
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Wait until the ads manager has been loaded
                    signal.acquire();
                    // Init on the handler's thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adsManager.init();
                        }
                    });
                    adsActive = true;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        initThread.start();

    }

    /**
     * Determines whether an ad is active.
     *
     * @return Whether an ad is active.
     */
    public boolean isAdActive (){
        if (adState != null && adState.adActive){
            return true;
        }
        return false;
    }

    /**
     * When the player is destroyed, halt, release ads and clear references.
     */
    public void destroy() {
        hierarchyListener.detachWebView();

        started = false;
        adTagUrl = null;
        loadSignal = new Semaphore(0);

        handler.post(new Runnable() {
            @Override
            public void run() {
                adsLoader.contentComplete();
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    adsActive = false;
                }
            }
        });

        if (adState != null) {
            adState.release();
            adState = null;
        }
    }

    private void updatePlayerPauseState() {
        // Return to original controls state
        if (settings.controls){
            jsBridge.setControls(true);
        }
    }

    /**
     * Converts a list of float numbers that represent the offset of cue points in seconds to JSON
     * and sends them to the player.
     * @param cuePoints The cue point offsets in seconds
     */
    public void setCuePoints(List<Float> cuePoints) {
        String text = "Advertisement";
        if (cuePoints.size() != 0) {
            try {
                JSONArray cues = new JSONArray();
                for (int i = 0; i < cuePoints.size(); i++) {
                    JSONObject cue = new JSONObject();
                    cue.put("begin", Math.round(cuePoints.get(i).floatValue()));
                    cue.put("text", text);
                    cues.put(cue);
                }
                jsBridge.runScript("playerInstance.setCues(" + cues.toString() + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
