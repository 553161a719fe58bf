/*
 * Runs IMA ads for the player. It creates the ads loader, picks a scheduler for each config,
 * issues ad requests and switches between content and ad playback when IMA asks. Each requestAds
 * builds a new ImaAdPlayer and AdEventReporter for one tag. The loaded ads manager is stored in
 * adsManager, and the loadSignal semaphore lets the thread started by initialize post
 * adsManager.init to the handler. onAdEvent stops the content and records where to resume on
 * CONTENT_PAUSE_REQUESTED, reloads it on CONTENT_RESUME_REQUESTED, and reports ad state through
 * jsBridge. destroy ends a run but keeps the loader; release drops everything.
 */
package com.longtailvideo.jwplayer.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.Player2;
import com.longtailvideo.jwplayer.util.JsonMapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for IMA ad handling. This class is responsible for ad scheduling and replacing the content playback.
 */
public final class AdsPlayback implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener,
        AdvertisingEvents.OnBeforePlayListener {

    private ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    /**
     * Gates onAdEvent and initialize: events are ignored until initialize sets it, and destroy
     * clears it again.
     */
    private boolean started = false;
    private ViewGroup adContainer;
    public ContentProgressAdapter progressProvider;
    public AdContainerProvider hierarchyListener;
    public BaseProvider contentController;
    private AdsHelper playerHolder;
    private PlayerStateProvider settings;
    private PlayerControls jsBridge;
    public AdEventDispatcher adTracker;
    public PlaylistEventDispatcher playlistEvents;
    public AdsRequest adsRequest;
    public AdsManager adsManager;
    public ImaAdPlayer adPlayer;
    private AdEventReporter adEventReporter;
    public AdScheduler adScheduler;
    /**
     * Later posts go to this handler, including adsManager.init and destroy's loader teardown.
     * loadAds replaces it with the caller's handler.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private Thread initThread;
    /**
     * When false, CONTENT_PAUSE_REQUESTED skips recording the content position and always allows a
     * resume.
     */
    boolean trackPosition = true;
    /**
     * Content position taken at the last tracked content pause; resumeContent divides it by 1000
     * for the provider's load.
     */
    private long resumePosition;
    /**
     * Content url captured with resumePosition. While it is null, CONTENT_RESUME_REQUESTED does
     * not reload the content.
     */
    private String pendingContentUrl;
    private boolean shouldResume = true;
    /**
     * Makes the BUFFERING report in initialize happen once for this object; destroy does not reset
     * it.
     */
    private boolean bufferingStateSent;
    /**
     * Registered as video-controls overlays on every ad display container that requestAds builds.
     * The caller's list is kept as given, so later additions apply to later requests.
     */
    private final List<View> obstructions;
    private final ViewabilityAdController viewability;

    /**
     * Blocks the init thread started by {@link #initialize()} until the ads manager has been
     * loaded in {@link #onAdsManagerLoaded(AdsManagerLoadedEvent)}.
     */
    private Semaphore loadSignal;

    /**
     * Set to true once the ads manager has been initialized.
     */
    volatile boolean adsActive = false;
    /**
     * Tag of the latest request; passed to the reporter so every event carries it.
     */
    private String adTagUrl;

    /**
     * Constructor.
     * @param context The context the ads loader is made in
     * @param sdkFactory The IMA SDK Factory
     * @param imaSettings The IMA settings of the ads loader
     * @param adsHelper The ad media loader on the native engine
     * @param adContainerLayout The container to hold the ad UI
     * @param adContainerLayoutListener Remembers the web view IMA adds to the container
     * @param contentProvider The content provider; used for switching between content and ad playback
     * @param playerInstance The native engine, whose player gives the content progress
     * @param settings The state settings to track for ad playback
     * @param webCtl A reference to the web controller
     * @param playbackEvents The playback events of the web player
     * @param adEvents The ad events of the web player
     * @param playlistEvents The playlist events of the web player
     * @param viewableEvents The viewable events of the web player
     * @param obstructions The views the ad UI leaves uncovered
     */
    public AdsPlayback(Context context,
                       ImaSdkFactory sdkFactory,
                       ImaSdkSettings imaSettings,
                       AdsHelper adsHelper,
                       ViewGroup adContainerLayout,
                       AdContainerProvider adContainerLayoutListener,
                       BaseProvider contentProvider,
                       ControlBarObserver playerInstance,
                       PlayerStateProvider settings,
                       final PlayerControls webCtl,
                       PlaybackEventDispatcher playbackEvents,
                       AdEventDispatcher adEvents,
                       PlaylistEventDispatcher playlistEvents,
                       ViewableEventDispatcher viewableEvents,
                       List<View> obstructions) {
        // Zero-permit semaphore, so the first acquire blocks until onAdsManagerLoaded releases it.
        // requestAds and destroy replace it with a new one.
        loadSignal = new Semaphore(0, true);

        this.sdkFactory = sdkFactory;
        this.adsLoader = sdkFactory.createAdsLoader(context, imaSettings);
        this.adContainer = adContainerLayout;
        this.progressProvider = new ContentProgressAdapter(playerInstance);
        this.hierarchyListener = adContainerLayoutListener;
        this.contentController = contentProvider;
        this.playerHolder = adsHelper;
        this.settings = settings;
        this.jsBridge = webCtl;
        this.adTracker = adEvents;
        this.playlistEvents = playlistEvents;
        this.obstructions = obstructions;

        // Lets the listener catch the WebView that IMA adds to the container, so destroy and
        // release can detach it.
        if (hierarchyListener != null) this.adContainer.setOnHierarchyChangeListener(hierarchyListener);

        this.adsLoader.addAdErrorListener(this);
        this.adsLoader.addAdsLoadedListener(this);
        // The web player's beforePlay is when content is about to start: a due pre-roll starts
        adEvents.addListener(AdvertisingEvent.BEFORE_PLAY, this);
        // An ad that has played two seconds in view makes a viewable impression
        viewability = new ViewabilityAdController(adEvents, viewableEvents, new Runnable() {
            @Override
            public void run() {
                // No request has been made yet while the reporter is null, so no viewable event is
                // sent.
                if (adEventReporter != null) {
                    try {
                        webCtl.onAdViewable(adEventReporter.createEventJson().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Schedules the ads of the config: a VMAP tag, or the breaks of the playlist items and of the
     * global schedule.
     *
     * @param advertisingConfig The advertising block of the config
     * @param playlist The playlist with its ad schedules intact
     * @param handler The handler of the main thread
     */
    public void loadAds(AdvertisingBase advertisingConfig, List<PlaylistItem> playlist, Handler handler) {
        // From here on, posts such as adsManager.init and destroy's teardown run on this handler.
        this.handler = handler;
        // A VMAP config gets a VmapScheduler; any other advertising block is scheduled break by
        // break by LinearAdsPlayback, which also gets the content progress, the content provider
        // and the ad and playlist events.
        if (advertisingConfig instanceof VMAPAdvertising) {
            adScheduler = new VmapScheduler(this);
        } else {
            adScheduler = new LinearAdsPlayback(this, progressProvider, contentController, adTracker, playlistEvents);
        }
        // The IMA scheduler gets the playlist with its ad schedules intact.
        adScheduler.schedule(advertisingConfig, playlist);
    }

    /**
     * Plays the given tags one after another, now.
     *
     * @param tags The IMA ad tags
     */
    public void playAd(String... tags) {
        // Replaces any scheduler set by loadAds, so later beforePlay, resume and completion checks
        // ask the static-tag scheduler.
        adScheduler = new StaticTagScheduler(this, tags);
    }

    @Override
    public void onBeforePlay(BeforePlayEvent beforePlayEvent) {
        // Before loadAds or playAd there is no scheduler and beforePlay is ignored; the value
        // isReady returns is not used here.
        if (adScheduler != null) {
            adScheduler.isReady();
        }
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
        // New semaphore for each request, so the permit from onAdsManagerLoaded answers this
        // request. initialize captures the field, so it must run after this call to wait on this
        // permit.
        loadSignal = new Semaphore(0);
        // Each request gets its own ad player and reporter; the reporter registers itself on the
        // player while it is built.
        adPlayer = new ImaAdPlayer(playerHolder, jsBridge);
        adEventReporter = new AdEventReporter(adTagUrl, jsBridge, adPlayer);
        try {
            JSONObject eventObj = adEventReporter.createEventJson();
            eventObj.put("adposition", adPosition);
            eventObj.put("offset", offset);
            // The page hears of the request before IMA is asked, with adposition and offset added
            // to the base client and tag fields.
            adEventReporter.bridge.onAdRequest(eventObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(adPlayer);
        adDisplayContainer.setAdContainer(adContainer);
        // Each obstruction is registered so that IMA treats it as a friendly overlay over the ad.
        for (View obstruction : obstructions) {
            adDisplayContainer.registerVideoControlsOverlay(obstruction);
        }

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        adsRequest = request;

        // The progress adapter is pointed at the new ad player; release clears this link again.
        progressProvider.adPlayer = adPlayer;
        adsRequest.setContentProgressProvider(progressProvider);
        // The answer arrives in onAdsManagerLoaded, or in onAdError on failure.
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The manager reports back into this class, so its events reach onAdEvent and its errors
        // reach onAdError.
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        // The scheduler gets IMA's cue points as soon as the manager exists.
        adScheduler.setCuePoints(adsManager.getAdCuePoints());

        // Let AdsPlayback.initialize() continue...
        loadSignal.release();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // Nothing is handled before initialize or after destroy.
        if (!started)
            return;

        switch (adEvent.getType()) {
            case ALL_ADS_COMPLETED:
                // After all ads the manager is destroyed and adsActive is cleared before the
                // scheduler moves on.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    adsActive = false;
                }
                // The scheduler moves to its next break before the completion check below reads
                // its state.
                adScheduler.advance();
                // Content is reported complete only when no post-roll is still due and one has
                // already played, as after the last post-roll.
                if (!adScheduler.hasPostroll() && adScheduler.hasPlayedPostroll()){
                    completeContent();
                }
                break;
            case CLICKED:
                adEventReporter.sendAdEvent(jsBridge::onAdClick, adEvent.getAd(), null);
                break;
            case COMPLETED:
                adEventReporter.sendAdEvent(jsBridge::onAdComplete, adEvent.getAd(), null);
                break;
            case CONTENT_PAUSE_REQUESTED:
                // Record the position that we want to resume from
                // Plus some booleans used for playlist resume.

                if (trackPosition){
                    // Captured before the content provider is stopped below, for the reload on
                    // CONTENT_RESUME_REQUESTED.
                    pendingContentUrl = contentController.url;
                    resumePosition = contentController.getPosition();
                    long contentDuration = contentController.getDuration();
                    // Example: duration 60000 and position 59500 gives 59500 < 59000, which is
                    // false, so content is not resumed; position 30000 resumes, and a duration of
                    // 0 or less always resumes.
                    shouldResume = (contentDuration <= 0) || (resumePosition < contentDuration - 1000);
                }else{
                    shouldResume = true;
                }

                // Stop the content player
                contentController.stop();
                // The page stops polling the provider until the content's next player is attached
                jsBridge.onTimersStop();

                // Hide the player controls if they are enabled.
                if (settings.getConfig().getControls()){
                    // Controls are hidden only when the config enables them;
                    // updatePlayerPauseState shows them again under the same condition.
                    jsBridge.setControls(false);
                }
                break;
            case CONTENT_RESUME_REQUESTED:

                // Content resumed. Release the ad player.
                if (adScheduler instanceof LinearAdsPlayback && adPlayer != null){
                    // Only the linear scheduler releases the ad player here; under other
                    // schedulers it stays until destroy or release.
                    adPlayer.release();
                    adPlayer = null;
                }

                // Unless this is the final end of stream event, initialize the player again
                if (adScheduler.canPlayContent()){
                    // When canPlayContent is false the content is over, so it is not reloaded.
                    jsBridge.setViewHidden(true);

                    // Reload the content at the recorded position
                    if (pendingContentUrl != null && shouldResume){
                        // Skipped when no content url was captured, or when the pause came within
                        // the last second of the content.
                        resumeContent(pendingContentUrl, resumePosition);
                    }
                }

                if (adScheduler instanceof LinearAdsPlayback){
                    LinearAdsPlayback scheduler = (LinearAdsPlayback) adScheduler;

                    // The next break is only peeked at and stays in the queue.
                    AdBreakOffset nextOffset = scheduler.breaks.peek();
                    // Both the current and the next ad break are post-rolls
                    boolean isDelayedPost = scheduler.current != null && nextOffset != null &&
                            scheduler.current.offset == -2 && nextOffset.offset == -2;

                    // Another ad break is due right away, so leave the controls as they are
                    if (isDelayedPost || (nextOffset != null &&
                            (float) (scheduler.contentProvider.getPosition() + 250) >= nextOffset.offset
                            && nextOffset.offset != -2)) {
                        // Example: position 29800 and next offset 30000 give 29800 + 250 = 30050,
                        // which is at least 30000, so the controls stay hidden; an offset of -2
                        // only ever matches through isDelayedPost.
                        break;
                    }
                }

                // Return to original controls state
                updatePlayerPauseState();
                break;
            case LOADED:
                // IMA has loaded the ad, so the manager starts it at once.
                adsManager.start();
                break;
            case PAUSED:
                Map<String, String> pauseState = new HashMap<>();
                pauseState.put("oldstate", "PLAYING");
                pauseState.put("newstate", "PAUSED");
                adEventReporter.sendAdEvent(jsBridge::onAdPause, adEvent.getAd(), pauseState);
                break;
            case RESUMED:
                // The ad player is rebuilt or restarted before the play state goes to the page.
                adPlayer.resumeAd();
                adEventReporter.sendPlayEvent(adEvent.getAd());
                break;
            case STARTED:
                // STARTED sends an impression first and then a play event.
                adEventReporter.sendAdEvent(jsBridge::onAdImpression, adEvent.getAd(), null);
                adEventReporter.sendPlayEvent(adEvent.getAd());
                break;
            case SKIPPED:
                adEventReporter.sendAdEvent(jsBridge::onAdSkipped, adEvent.getAd(), null);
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
            JSONObject err = adEventReporter.createEventJson();
            // The id is always -1; the message carries IMA's text.
            err.put("id", -1);
            err.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());

            int errorCode;
            // Some IMA error codes are folded into codes 301, 101 and 900; every other error keeps
            // IMA's own number.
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

            adEventReporter.bridge.onAdError(err.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(AdsPlayback.class.getSimpleName(), "Ad Error: " + adErrorEvent.getError().getMessage());
        // Wakes the init thread waiting for a manager that will not come; its acquire ends in
        // InterruptedException, so adsManager.init is never posted.
        if (initThread != null)
            initThread.interrupt();

        // Return to original controls state
        updatePlayerPauseState();
        // If the engine already holds the content at its url, playback just continues.
        Player2 currentPlayer = playerHolder.getCurrentPlayer();
        PlayerState playerState = settings.getState();

        //Content has already been loaded, we are most likely at start playback
        //so get this resumed
        if (currentPlayer != null && playerHolder.getCurrentUrl().equals(contentController.url)) {
            // playWhenReady is only switched on if it is off, so a player that is already playing
            // is left untouched.
            if (!currentPlayer.isPlayWhenReady())
                currentPlayer.setPlayWhenReady(true);
            return;
        }

        // When the page is idle or paused, the content is left as it is.
        if (playerState == PlayerState.IDLE || playerState == PlayerState.PAUSED)
            return;

        // With a known content url, the content is reloaded at the last recorded position;
        // otherwise the web player is asked to play.
        if (contentController.url != null) {
            jsBridge.setViewHidden(true);
            resumeContent(contentController.url, resumePosition);
        } else {
            jsBridge.play();
        }

    }

    /**
     * Loads the content again on its provider at the given position and plays it.
     */
    private void resumeContent(String url, long position) {
        BaseProvider content = contentController;
        // The provider's headers are passed on as a JSON string.
        String headers = JsonMapUtils.toJsonString(content.httpHeaders);
        // Reloaded with the same provider id, inferred type and playlist item; the start is
        // position / 1000, e.g. 45000 becomes 45.0.
        content.load(content.getProviderId(), url, MediaUrlType.inferContentType(content.contentType),
                content.playlistItem, headers, false, position / 1000f, false, 1f);
        // Playback starts straight after the load, with no wait for the page.
        content.play();
    }

    /**
     * Begin ad playback by starting the ad thread.
     * Repeated calls are ignored until {@link #destroy()} has been called.
     */
    public void initialize() {
        // A second call before destroy returns here, so each run starts only one init thread.
        if (started)
            return;
        started = true;

        // Report the buffering state to the page once
        if (!bufferingStateSent) {
            // BUFFERING is sent under the content provider's id while the ad request is still
            // pending.
            jsBridge.onStateChange(contentController.getProviderId(), PlayerState.BUFFERING);
            bufferingStateSent = true;
        }

        // The thread waits on the semaphore current at this call; a later requestAds or destroy
        // puts a new one in the field.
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
                            // IMA's init runs on the handler's thread, not on this background
                            // thread.
                            adsManager.init();
                        }
                    });
                    adsActive = true;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // The thread does nothing but wait, so initialize returns at once.
        initThread.start();

    }

    /**
     * Determines whether an ad is active.
     *
     * @return Whether an ad is active.
     */
    public boolean isAdPlaying (){
        // True while the current ad player is between loadAd or playAd and stopAd; false once the
        // player is gone after release, destroy or a linear content resume.
        if (adPlayer != null && adPlayer.active){
            return true;
        }
        return false;
    }

    /**
     * @return Whether the ads manager has been initialized and its ads are under way.
     */
    public boolean isActive() {
        // Cleared after ALL_ADS_COMPLETED and by destroy's posted teardown.
        return adsActive;
    }

    /**
     * Pauses the ad that plays; IMA pauses the ad player and reports the pause.
     */
    public void pauseAd() {
        // Has no effect before a manager is loaded or after it is destroyed.
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    /**
     * Resumes the ad that was paused, also after the ad media was released while the app was
     * paused.
     */
    public void resumeAd() {
        // IMA's resume reaches ImaAdPlayer.resumeAd, which rebuilds the ad player if the engine
        // moved on.
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    /**
     * The content has ended and no ad break holds it any more: the web player is told it is
     * complete.
     */
    public void completeContent() {
        // Sent under the content provider's id, like the BUFFERING report in initialize.
        jsBridge.onStateChange(contentController.getProviderId(), PlayerState.COMPLETE);
    }

    /**
     * When the player is destroyed, halt, release ads and clear references.
     */
    public void destroy() {
        // The WebView is removed at once, while the manager teardown below is posted.
        if (hierarchyListener != null) hierarchyListener.detachWebView();

        started = false;
        adTagUrl = null;
        // A new semaphore lets a later initialize wait for the next manager load.
        loadSignal = new Semaphore(0);
        // The init thread waits on the old signal, which nothing releases any more
        if (initThread != null)
            initThread.interrupt();

        // The loader and manager teardown runs on the handler's thread after this method returns;
        // the loader itself stays for reuse.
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

        // The ad player is released on the calling thread, only if the engine still holds it.
        if (adPlayer != null) {
            adPlayer.release();
            adPlayer = null;
        }
    }

    /**
     * Releases the ads for good: the loader, the manager, the schedule, the ad player and the
     * listeners. This can be called repeatedly; each part is detached only if present.
     */
    public void release() {
        // Stops beforePlay events from reaching this object and ends viewability tracking.
        adTracker.removeListener(AdvertisingEvent.BEFORE_PLAY, this);
        viewability.unregister();
        // contentComplete is signalled before the listeners are removed and the loader is dropped.
        if (adsLoader != null) {
            adsLoader.contentComplete();
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader = null;
        }
        // Listeners are removed before destroy, so the manager's last events do not reach this
        // object.
        if (adsManager != null) {
            adsManager.removeAdEventListener(this);
            adsManager.removeAdErrorListener(this);
            adsManager.destroy();
            adsManager = null;
        }
        if (hierarchyListener != null) {
            hierarchyListener.detachWebView();
        }
        // The scheduler is released and dropped, so a later beforePlay finds none.
        if (adScheduler != null) {
            adScheduler.release();
            adScheduler = null;
        }
        if (adPlayer != null) {
            adPlayer.release();
            adPlayer = null;
        }
        // The request and the progress adapter drop their links to the ad player.
        if (adsRequest != null) {
            adsRequest.setContentProgressProvider(null);
            adsRequest = null;
        }
        if (progressProvider != null) {
            progressProvider.adPlayer = null;
            progressProvider = null;
        }
    }

    /**
     * Mirrors the hiding on CONTENT_PAUSE_REQUESTED: shows the controls only if the config enables
     * them.
     */
    private void updatePlayerPauseState() {
        // Return to original controls state
        if (settings.getConfig().getControls()){
            jsBridge.setControls(true);
        }
    }

    /**
     * Sends the cue points, the offsets of the mid-roll breaks in seconds, to the player.
     * @param cuePoints The cue point offsets in seconds
     */
    public void setCuePoints(List<Float> cuePoints) {
        // Passed straight to the web player.
        jsBridge.setCuePoints(cuePoints);
    }
}
