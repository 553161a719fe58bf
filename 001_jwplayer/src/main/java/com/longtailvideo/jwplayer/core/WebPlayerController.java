/*
 * Drives a web player inside a WebView by building JavaScript strings and posting them through the
 * handler for evaluation, while keeping native playback state, IMA ads, casting and licensing in
 * step. setup resets the tracked state, prepares ad scheduling, preloads remote assets and sends
 * the config to the web player. Scripts wait in pendingCalls until onReady while the player is not
 * ready, and the setup script is held in a single slot until onLicenseLoaded supplies the license.
 * selectProvider switches between the local provider at index 0 and the cast plugin at index 1,
 * and applySkin injects CSS and opens the skinLoaded latch that a deferred setup waits on.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.accessibility.CaptioningHandler;
import com.longtailvideo.jwplayer.monitoring.ConnectionMonitor;
import com.longtailvideo.jwplayer.monitoring.MediaListener;
import com.longtailvideo.jwplayer.monitoring.PlayerState2;
import com.longtailvideo.jwplayer.loading.MediaLoader;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastPlugin;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.InitializationBridge;
import com.longtailvideo.jwplayer.core.bridge.SafeRegionBridge;
import com.longtailvideo.jwplayer.core.providers.ContentClock;
import com.longtailvideo.jwplayer.core.providers.PlaybackItem;
import com.longtailvideo.jwplayer.core.providers.PlaylistState;
import com.longtailvideo.jwplayer.core.web.PlayerWebViewClient;
import com.longtailvideo.jwplayer.util.ActivityUtils;
import com.longtailvideo.jwplayer.util.AdsSupport;
import com.longtailvideo.jwplayer.util.ColorUtils;
import com.longtailvideo.jwplayer.util.IoUtils;
import com.longtailvideo.jwplayer.util.UrlUtils;
import com.longtailvideo.jwplayer.util.WebViewUtils;
import com.longtailvideo.jwplayer.util.callbacks.LicenseListener;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler2;
import com.longtailvideo.jwplayer.ima.ContentProgressAdapter;
import com.longtailvideo.jwplayer.ima.EntitlementCheck;
import com.longtailvideo.jwplayer.ima.ImaAdsUtil;
import com.longtailvideo.jwplayer.ima.ImaController;
import com.longtailvideo.jwplayer.ima.ImaPlaylistScheduler;
import com.longtailvideo.jwplayer.ima.StaticTagScheduler;
import com.longtailvideo.jwplayer.ima.VmapScheduler;
import com.longtailvideo.jwplayer.ima.WebViewHoister;
import com.longtailvideo.jwplayer.license.LicenseInfo;
import com.longtailvideo.jwplayer.license.validation.LicenseKey;
import com.longtailvideo.jwplayer.license.validation.LicenseUtils;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

public final class WebPlayerController implements InitializationBridge.Listener, EntitlementCheck.EntitlementListener, LicenseListener, AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPlayListener {
    /**
     * Order matters: toggleRelatedPlugin reads indices 0 and 1 as the open and close actions, and
     * onReady subscribes to all three entries.
     */
    private static final String[] relatedEvents = new String[] {"open", "close", "play"};
    public final WebView webView;
    @Nullable public CastController castListener;
    private final Handler handler;
    private final PlayerState2 networkState;
    public EventDispatcher playerEvents;
    public final FullscreenHandler2 fullscreenHandler;
    public final Context context;
    public final PlayerStateTracker playerState;
    public PlaylistState providers;
    public MediaLoader adsDataSource;
    public PlayerWebViewClient resourcePreloader;
    public CastManager castManager;

    public final void setControls(boolean controlsVisible) {
        // Showing controls is ignored when the tracked state has controls turned off, which setup
        // copies from the config; hiding them always goes through.
        if (controlsVisible && !this.playerState.controls) return;

        runScript(new StringBuilder("playerInstance.setControls(")
            .append(controlsVisible)
            .append(")")
            .toString());
    }

    public final void playAd(AdSource source, String... tags) {
        // VAST tags go to the web player as a JSON array and need the ADS license key; any other
        // source is played through a fresh IMA controller.
        if (source == AdSource.VAST) {
            JSONArray tagList = new JSONArray();
            for (String url : tags) {
                tagList.put(url);
            }
            runLicensedScript(new StringBuilder("playerInstance.playAd(")
                .append(tagList.toString())
                .append(");")
                .toString(), LicenseKey.ADS);
            return;
        }
        if (!adsEnabled) {
            return;
        }
        // Starts or defers the entitlement check; with adsChecked already true it does nothing and
        // the earlier result in adsEnabled stands.
        startAdsLoad();
        if (imaAds != null) {
            // Any existing IMA controller is torn down first so only one controller is ever linked
            // to the content provider.
            releaseAds();
        }
        if (!createImaAds()) {
            Log.e("JWPlayerSDK", "Unable to load IMA Ads, Google Mobile Ads not available.");
            Log.e("JWPlayerSDK", "You should add com.google.android.gms:play-services-ads " +
                    "as a dependency to your app.");
            return;
        }
        // The scheduler is only attached once createImaAds has succeeded, so imaAds is not null
        // here.
        imaAds.adScheduler = new StaticTagScheduler(imaAds, tags);
    }

    public final void toggleRelatedPlugin(boolean open) {
        // A true argument selects "open" and false selects "close"; the script does nothing when
        // the page has no related plugin.
        String action = open ? relatedEvents[0] : relatedEvents[1];
        runScript(new StringBuilder("var relatedPlugin = playerInstance.getPlugin('related');")
            .append("if (relatedPlugin) ")
            .append("relatedPlugin.")
            .append(action)
            .append("();")
            .toString());
    }

    /**
     * The keys that this config needs are worked out before anything is reset, and every later
     * script for this setup is verified against them.
     */
    public final void setup(PlayerConfig playerConfig) {
        LicenseKey[] requiredKeys = LicenseUtils.requiredKeys(playerConfig);

        setVisible(true);
        // Clearing playerReady means ordinary runScript calls made from here on queue in
        // pendingCalls until the web player reports ready again.
        playerReady = false;
        stateChangePending = false;
        config = playerConfig;
        playerState.config = config;
        providers.stop();
        playerState.state = PlayerState.IDLE;
        playerState.currentItem = null;
        playerState.currentIndex = 0;
        playerState.controls = playerState.config.getControls();
        playerState.bufferPercent = 0;
        playerState.qualityLevels = null;
        playerState.position = 0L;
        playerState.duration = 0L;
        playerState.currentQuality = 0;
        playerState.audioTracks = null;
        playerState.captionTracks = null;
        playerState.currentAudioTrack = 0;
        playerState.currentCaptions = null;
        playerState.metadata = null;
        this.skinName = new StringBuilder("jw-skin-").append(config.getSkinName()).toString();

        if (imaAds != null) {
            releaseAds();
        }
        // Works on a cloned playlist so the caller's items keep their ad schedules while the copy
        // sent to the web player can be changed.
        List<PlaylistItem> originalPlaylist = PlaylistItem.cloneList(playerConfig.getPlaylist());
        if (ImaAdsUtil.hasImaAds(config)) {
            // IMA ads are never created while casting; in that case, or when the ads library is
            // missing, only the errors are logged and setup carries on without ads.
            if (providers.isCasting() || !createImaAds()) {
                Log.e("JWPlayerSDK", "Unable to load IMA Ads, Google Mobile Ads not available.");
                Log.e("JWPlayerSDK", "You should add com.google.android.gms:play-services-ads " +
                        "as a dependency to your app.");
            } else if (adsEnabled) {
                ImaController imaController = imaAds;
                AdvertisingBase advertisingConfig = playerConfig.getAdvertising();
                List<PlaylistItem> playlist = originalPlaylist;
                // VMAP advertising gets a VmapScheduler; every other advertising type is scheduled
                // per playlist item through ImaPlaylistScheduler.
                if (advertisingConfig instanceof VMAPAdvertising) {
                    imaController.adScheduler = new VmapScheduler(imaController);
                } else {
                    imaController.adScheduler = new ImaPlaylistScheduler(imaController,
                        imaController.progressProvider,
                        imaController.playerState,
                        imaController.playerEvents);
                }
                imaController.adScheduler.schedule(advertisingConfig, playlist);
                startAdsLoad();
            }
            // Each item is copied and its ad schedule cleared, so ads are left to the native IMA
            // controller and the web player receives none; a null playlist stays null.
            List<PlaylistItem> playlist = null;
            if (originalPlaylist != null) {
                playlist = new LinkedList();
                for (PlaylistItem item : originalPlaylist) {
                    PlaylistItem newItem = new PlaylistItem(item);
                    newItem.setAdSchedule(null);
                    playlist.add(newItem);
                }
            }
            config.setPlaylist(playlist);
        } else {
            config.setPlaylist(originalPlaylist);
        }
        // CaptioningManager.getUserStyle is only called from API 19. The system caption style is
        // applied to the config by captions.CaptionStyle (002), where this code now lives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && captionsManager != null) {
            captionsManager.apply(config);
        }

        // Each non-null provider gets the final config, after the captions style has been applied.
        int i = 0;
        int len = providers.size();
        while (i < len) {
            PlaybackItem provider = providers.items[i];
            if (provider != null) provider.configure(config);
            i++;
        }

        // Preloading runs before normalizeUrls, so it uses the URLs exactly as the config gave
        // them.
        preloadCaptions(config);
        String logoFile = config.getLogoFile();
        if (logoFile != null && !logoFile.isEmpty() && IoUtils.isRemoteUrl(logoFile)) {
            resourcePreloader.preload(logoFile);
        }
        preloadImages(config);
        String skinUrl = config.getSkinUrl();
        if (skinUrl != null && IoUtils.isRemoteUrl(skinUrl)) {
            resourcePreloader.preload(skinUrl);
        }
        normalizeUrls(config);

        // setupSuffix from the constructor is appended after the setup call, so it runs in the
        // same evaluation.
        String script = new StringBuilder("playerInstance.setup(")
            .append(config.toPlayerSetupBlock(mediaListener))
            .append(");")
            .toString() + setupSuffix;

        // A load task that exists and has not finished means a skin may still be on its way, so
        // setup has to wait for applySkin.
        boolean loadPending = (pendingLoadTask != null)
            && (pendingLoadTask.getStatus() != AsyncTask.Status.FINISHED);
        if (!loadPending) {
            runScriptWhenLicensed(script, requiredKeys);
        } else {
            // Wait for the skin to be applied before setting up the player
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        skinLoaded.await();
                        runScriptWhenLicensed(script, requiredKeys);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Queues the script until ready like runScript, and also verifies the given license keys
     * before it runs.
     */
    private void runLicensedScript(final String script, final LicenseKey... requiredKeys) {
        runScriptInternal(script, true, true, requiredKeys);
    }

    private void runScriptWhenLicensed(final String script, final LicenseKey... requiredKeys) {
        // Before a license exists only one call is held: a second call in that time replaces the
        // first, and onLicenseLoaded runs whatever is held.
        if (license == null) {
            PluginRegistry.ModuleEntry currentCall = pendingCalls.new ModuleEntry(script, true, requiredKeys);
            pendingCalls.current = currentCall;
            return;
        }
        // delayIfNotReady is false because this carries the setup script, which has to run while
        // playerReady is still false.
        runScriptInternal(script, true, false, requiredKeys);
    }

    /**
     * Only caption files whose URL is remote are preloaded; items without tracks are skipped.
     */
    private void preloadCaptions(PlayerConfig config) {
        List<PlaylistItem> originalPlaylist = config.getPlaylist();
        if (originalPlaylist != null) {
            for (PlaylistItem item : originalPlaylist) {
                List<Caption> tracks = item.getTracks();
                if (tracks == null) {
                    continue;
                }
                for (Caption track : tracks) {
                    String file = track.getFile();
                    if (IoUtils.isRemoteUrl(file)) {
                        resourcePreloader.preload(file);
                    }
                }
            }
        }
    }

    /**
     * Preloads the config's main image and each remote poster image; null or local paths are
     * skipped.
     */
    private void preloadImages(PlayerConfig config) {
        String imagePath = config.getImage();
        if (imagePath != null && IoUtils.isRemoteUrl(imagePath)) {
            resourcePreloader.preload(imagePath);
        }
        List<PlaylistItem> originalPlaylist = config.getPlaylist();
        if (originalPlaylist != null) {
            for (PlaylistItem item : originalPlaylist) {
                String poster = item.getImage();
                if (poster == null || !IoUtils.isRemoteUrl(poster)) {
                    continue;
                }
                resourcePreloader.preload(poster);
            }
        }
    }

    /**
     * The playlist is normalized in place through the list itself, while the three single URLs are
     * read, normalized and written back.
     */
    private void normalizeUrls(PlayerConfig config) {
        config.setImage(UrlUtils.normalize(config.getImage()));
        config.setLogoFile(UrlUtils.normalize(config.getLogoFile()));
        config.setLogoLink(UrlUtils.normalize(config.getLogoLink()));
        UrlUtils.normalize(config.getPlaylist());
    }

    /**
     * Returns false when the ads library is not available, leaving imaAds untouched; otherwise it
     * builds a controller and links it to the local provider.
     */
    private boolean createImaAds() {
        if (!AdsSupport.isAvailable()) {
            return false;
        }
        // Index 0 must hold the local ContentClock provider; the IMA controller reads content
        // progress from it.
        ContentClock contentProvider = (ContentClock) providers.items[0];
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        // The progress adapter is created once and reused by every later IMA controller.
        if (adsRequestFactory == null) {
            adsRequestFactory = new ContentProgressAdapter(adsDataSource);
        }
        imaAds = new ImaController(sdkFactory,
            sdkFactory.createAdsLoader(context),
            adsRequestFactory,
            playerView,
            new WebViewHoister(playerView),
            contentProvider,
            adsDataSource,
            playerState,
            this,
            playerEvents,
            handler);
        // The back-link lets the content provider reach the current controller; releaseAds clears
        // it.
        contentProvider.imaController = imaAds;
        return true;
    }

    /**
     * Unlinks the content provider before the null check, so the link is cleared even when there
     * is no controller.
     */
    private void releaseAds() {
        ((ContentClock) providers.items[0]).imaController = null;
        if (imaAds == null) return;

        // Listeners are removed before the loader and manager references are dropped, so no ad
        // callback reaches a controller that is being released.
        if (imaAds.adsLoader != null) {
            imaAds.adsLoader.contentComplete();
            imaAds.adsLoader.removeAdErrorListener(imaAds);
            imaAds.adsLoader.removeAdsLoadedListener(imaAds);
            imaAds.adsLoader = null;
        }
        if (imaAds.adsManager != null) {
            imaAds.adsManager.removeAdEventListener(imaAds);
            imaAds.adsManager.removeAdErrorListener(imaAds);
            imaAds.adsManager.destroy();
            imaAds.adsManager = null;
        }
        if (imaAds.hierarchyListener != null) {
            imaAds.hierarchyListener.detachWebView();
        }
        if (imaAds.adScheduler != null) {
            imaAds.adScheduler.release();
            imaAds.adScheduler = null;
        }
        if (imaAds.adState != null) {
            imaAds.adState.reset();
            imaAds.adState = null;
        }
        if (imaAds.adsRequest != null) {
            imaAds.adsRequest.setContentProgressProvider(null);
            imaAds.adsRequest = null;
        }
        // The progress provider's link to the ad player is cut as well, so neither object keeps
        // the other alive after release.
        if (imaAds.progressProvider != null) {
            imaAds.progressProvider.adPlayer = null;
            imaAds.progressProvider = null;
        }
        imaAds = null;
    }

    @Override public final void onBeforePlay() {
    }

    @Override public final void onPlay(PlayerState oldState) {
    }

    private void runScriptInternal(final String script, boolean viewOptional, boolean delayIfNotReady, LicenseKey... requiredKeys) {
        // When the player is not ready and delay is allowed, the script is stored with its keys
        // and replayed by onReady.
        if (!playerReady && delayIfNotReady) {
            PluginRegistry.ModuleEntry entry = pendingCalls.new ModuleEntry(script, viewOptional, requiredKeys);
            pendingCalls.entries.add(entry);
            return;
        }
        // Each required key is verified against the loaded license before the script is posted;
        // runScript and runScriptLazy pass no keys, so this loop never touches the license for
        // them.
        for (LicenseKey key : requiredKeys) {
            LicenseUtils.verify(context, key, license.key);
        }
        // Evaluation is posted to the controller handler instead of running on the caller's
        // thread, so setup's background thread and other callers can all use this path.
        handler.post(new Runnable() {
            @Override public void run() {
                WebViewUtils.evaluate(webView, script);
            }
        });
    }

    public final void runScript(String script) {
        // An empty key array means no license check; the script still waits for onReady.
        runScriptInternal(script, true, true, new LicenseKey[0]);
    }

    public final void runScriptLazy(String script) {
        // Differs from runScript only in the viewOptional flag stored with a queued entry.
        runScriptInternal(script, false, true, new LicenseKey[0]);
    }

    public interface SafeRegionListener {
        void onSafeRegion(int top, int left, int right, int bottom);
    }

    /**
     * Starts at zero so a setup never blocks unless a latch with a positive count has been put
     * here; applySkin counts it down.
     */
    public CountDownLatch skinLoaded = new CountDownLatch(0);

    /**
     * Holds the full CSS class of the current skin, which applySkin needs in order to swap the old
     * class for the new one.
     */
    public String skinName = "jw-skin-seven";

    public PlayerConfig config;

    private String instanceId;

    private String setupSuffix;

    /**
     * Holds both the list of scripts waiting for onReady and the single setup call waiting for a
     * license.
     */
    private PluginRegistry pendingCalls;

    private final MediaListener mediaListener;

    /**
     * Starts true so ads can be scheduled before the entitlement answer arrives;
     * onEntitlementChecked may turn it off.
     */
    private boolean adsEnabled = true;

    private boolean adsChecked = false;

    /**
     * Set when ads are requested before a license exists, so onLicenseLoaded can start the
     * entitlement check afterwards.
     */
    private boolean pendingAdsInit = false;

    private ContentProgressAdapter adsRequestFactory;

    private boolean playerReady = false;

    public ImaController imaAds;

    private final JWPlayerView playerView;

    @Nullable private CaptioningHandler captionsManager;

    public LicenseInfo license;

    /**
     * Marks that a state-change event is owed to the web player; triggerPendingStateChange sends
     * it and clears the flag.
     */
    public boolean stateChangePending;

    public AsyncTask<String, Void, String> pendingLoadTask = null;

    public LinkedList<SafeRegionListener> safeRegionListeners = new LinkedList<>();

    public ConnectionMonitor connectionMonitor;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public WebPlayerController(Context context,
                               Handler controllerHandler,
                               JWPlayerView playerView,
                               WebView webView,
                               EventDispatcher playerEvents,
                               PlayerStateTracker playerState,
                               FullscreenHandler2 fullscreenHandler,
                               PlayerConfig config,
                               MediaListener mediaListener,
                               @Nullable CaptioningHandler captionsManager,
                               PluginRegistry pendingCalls,
                               PlayerWebViewClient webViewClient,
                               PlayerState2 networkState,
                               @Nullable CastController castListener,
                               DisplayClickHandler displayClickHandler,
                               MediaLoader adsDataSource,
                               PlaylistState providers,
                               String setupSuffix,
                               InitializationBridge initializationBridge,
                               SafeRegionBridge safeRegionBridge) {
        this.context = context;
        this.handler = controllerHandler;
        this.playerView = playerView;
        this.webView = webView;
        this.playerEvents = playerEvents;
        this.playerState = playerState;
        this.fullscreenHandler = fullscreenHandler;
        this.config = config;
        this.mediaListener = mediaListener;
        this.captionsManager = captionsManager;
        this.pendingCalls = pendingCalls;
        this.resourcePreloader = webViewClient;
        this.networkState = networkState;
        this.castListener = castListener;
        this.adsDataSource = adsDataSource;
        this.providers = providers;
        this.setupSuffix = setupSuffix;
        // Back-references let each collaborator call into this controller; they are set before any
        // provider is selected or setup runs.
        networkState.controller = this;
        if (castListener != null) castListener.controller = this;
        displayClickHandler.player = this;
        adsDataSource.listener = this;
        initializationBridge.listener = this;
        safeRegionBridge.listener = this;

        int i = 0;
        int len = providers.size();
        // Every non-null provider gets this controller, including the cast plugin that
        // selectProvider uses through castPlugin.controller.
        while (i < len) {
            PlaybackItem provider = providers.items[i];
            if (provider != null) provider.controller = this;
            i++;
        }

        // Starts on the cast plugin when a cast session is already connected, otherwise on the
        // local provider.
        if (CastManager.isInitialized() && CastManager.getInstance().isConnected()) {
            selectProvider(1);
        } else {
            selectProvider(0);
        }
        playerEvents.addOnBeforePlayListener(this);
        playerEvents.addOnPlayListener(this);

        // Setup runs at once only when the config has a file or a playlist; otherwise the caller
        // must call setup itself.
        if (config.getFile() != null || config.getPlaylist() != null) {
            setup(config);
        }
    }

    /** Simulate screen tap on the WebView. */
    public final void simulateTap() {
        // Taps at a quarter of the width and height, for example x=200 and y=100 on an 800 by 400
        // view.
        int y = webView.getHeight() / 4;
        int x = webView.getWidth() / 4;

        MotionEvent tapDown = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);

        // The up event is timestamped one millisecond after the down event, so the pair forms a
        // tap.
        MotionEvent tapUp = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_UP, x, y, 0);

        webView.onTouchEvent(tapDown);
        webView.onTouchEvent(tapUp);

        // Both events came from MotionEvent.obtain, so they are recycled once the WebView has
        // handled them.
        tapDown.recycle();
        tapUp.recycle();
    }

    /** Triggers an error event in the web player. */
    public final void triggerError(String type, String message, Exception exception) {
        // Backslashes are doubled before single quotes are escaped, so the message can sit inside
        // a single-quoted JavaScript string; a null message appends as the text null.
        String safeMessage = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'");
        if (type != null) {
            StringBuilder script = new StringBuilder()
                .append("triggerEvent('")
                .append("error").append("', '")
                .append(type).append("', '")
                .append(safeMessage).append("', '");
            // The exception is stored under an id that the web side can refer to
            int errorId;
            // -1 tells the web side that no exception is stored; otherwise the exception is filed
            // under the next id, which is then incremented.
            if (exception == null) {
                errorId = -1;
            } else {
                playerEvents.errors.put(playerEvents.nextErrorId, exception);
                errorId = playerEvents.nextErrorId++;
            }
            // call web-api trigger event function to handle delivery of error event name
            runScript(script
                .append(errorId)
                .append("');").toString());
        } else {
            // Without a type the error goes straight to playerInstance.trigger with only the
            // message.
            runScript(new StringBuilder("playerInstance.trigger('")
                .append("error").append("', { message: '")
                .append(safeMessage).append("' });").toString());
        }
    }

    /**
     * Returns the raw slot, which may be null, for example index 1 when no cast plugin was
     * supplied.
     */
    public final PlaybackItem getProvider(int index) {
        return providers.items[index];
    }

    public final void selectProvider(int index) {
        PlaylistState playlist = providers;
        // Indices outside the items array are rejected before current changes, so a failed call
        // leaves the selection as it was.
        if (index < 0 || index >= playlist.items.length) {
            throw new IllegalArgumentException("Provider does not exist: " + index);
        }
        playlist.current = index;

        // Index 0 restores the local UI: control bar, preview, fullscreen and captions icons, and
        // removes the caption-hiding style that casting may have added.
        if (index == 0) {
            updateCastState();
            runScript("document.querySelector('.jw-controlbar').setAttribute('style', '');");
            runScript("document.querySelector('.jw-preview').style.display = '';");
            runScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = '';");
            runScript("var styleEl = document.getElementById('captions-hider');" +
                "if (styleEl != undefined) {" +
                "  document.head.removeChild(styleEl);" +
                "}");
            runScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';");
            return;
        }
        CastPlugin cast = (CastPlugin) playlist.items[1];
        if (cast == null) {
            throw new IllegalStateException("CastManager has not been initialized in the correct way! " +
                "Please see the developer guide on how to initialize the CastManager.");
        }
        // A cast plugin without a state name takes the local provider's name, so state events keep
        // one identity when playback moves.
        if (cast.stateName == null) {
            cast.stateName = playlist.items[0].stateName;
        }
        updateCastState();
        runScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
        runScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
        runScript("document.querySelector('.jw-preview').style.display = 'block';");
        CastPlugin castPlugin = (CastPlugin) playlist.items[1];
        // While casting, the web player is sent empty quality-level and audio-track lists with
        // zero selected.
        if (castPlugin.stateName != null) {
            castPlugin.controller.runScript(new StringBuilder("triggerEvent('qualityLevels', '")
                .append(castPlugin.stateName)
                .append("', [], 0);")
                .toString());
            castPlugin.controller.runScript(new StringBuilder("triggerEvent('audioTracks', '")
                .append(castPlugin.stateName)
                .append("', [], 0);")
                .toString());
        }
        // Casting never keeps IMA ads, and setup does not create them while casting.
        releaseAds();
    }

    public final void addSafeRegionListener(SafeRegionListener listener) {
        safeRegionListeners.add(listener);
        // Asks the web player for its safe region directly on the caller's thread, without going
        // through the handler or the ready queue.
        WebViewUtils.evaluate(webView, "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));");
    }

    public final void setVisible(boolean visible) {
        if (visible) webView.setVisibility(View.VISIBLE);
        else webView.setVisibility(View.GONE);
    }

    private void hideCaptions() {
        // Adds one style element that hides enabled captions; the id check keeps repeated calls
        // from adding duplicates, and selectProvider(0) removes it.
        runScript("if (document.getElementById('captions-hider') == undefined) {" +
            "  var styleEl = document.createElement('style');" +
            "  styleEl.id = 'captions-hider';" +
            "  document.head.appendChild(styleEl);" +
            "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);" +
            "}");
    }

    public final void updateCastState() {
        // Tells the web player whether casting is active and hides captions while it is.
        boolean playingRemote = providers.isCasting();
        runScript(new StringBuilder("playerInstance.trigger('")
            .append("cast").append("', { active: ")
            .append(playingRemote).append(" });").toString());
        if (playingRemote) hideCaptions();
    }

    public final void triggerPendingStateChange() {
        if (stateChangePending) {
            // The script relies on an oldState variable on the web side and skips the event when
            // that state was buffering.
            runScript(new StringBuilder("if (oldState !== 'buffering') { triggerEvent('stateChange', '")
                .append(providers.items[providers.current].stateName)
                .append("', 'states.' + oldState.toUpperCase()); }")
                .toString());
            stateChangePending = false;
        }
    }

    @Override
    public final void onReady() {
        // Set before the queue is replayed, so the replayed scripts post at once instead of being
        // queued again.
        playerReady = true;
        runScript("playerInstance.getContainer().style['background-color'] = 'transparent';");

        // Replays the queued scripts in the order they were added, each with the keys it was
        // stored with, then empties the queue.
        for (PluginRegistry.ModuleEntry entry : this.pendingCalls.entries) {
            runScriptInternal(entry.name, entry.required, true, entry.keys);
        }
        this.pendingCalls.entries.clear();

        // Casting may have begun before the player was ready, so the casting control bar layout is
        // applied again here.
        if (providers.isCasting()) {
            runScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
            runScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
            runScript("document.querySelector('.jw-preview').style.display = 'block';");
        }

        // The root view is only handed to the network state when the context is an Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = ActivityUtils.getRootView(activity);
            view = ActivityUtils.wrap(view);
            networkState.setRootView(view);
        }

        connectionMonitor = new ConnectionMonitor(context, networkState);

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        int networkType;
        // Sorts the active network into four codes: none is 0, Wi-Fi is 3, the three mobile types
        // are 2 and anything else is 1.
        if (activeNetwork == null) {
            networkType = 0;
        } else {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 3;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    networkType = 2;
                    break;
                default:
                    networkType = 1;
            }
        }
        // Each code is then passed on as a different value: Wi-Fi 3 becomes 2, mobile 2 becomes 3,
        // other 1 becomes 0, and none becomes 1.
        switch (networkType) {
            case 3:
                networkState.setConnectionType(2);
                break;
            case 2:
                networkState.setConnectionType(3);
                break;
            case 1:
                networkState.setConnectionType(0);
                break;
            default:
                networkState.setConnectionType(1);
                break;
        }
        networkState.setCasting(providers.isCasting());

        StringBuilder script = new StringBuilder();
        script.append("var plugin = playerInstance.getPlugin('related'); if (plugin) {");
        for (String event : relatedEvents) {
            // Upper-cases the first letter for the event name, so "open" becomes relatedOpen,
            // "close" relatedClose and "play" relatedPlay.
            String jsEvent = "related" + event.replace(event.charAt(0), Character.toUpperCase(event.charAt(0)));
            script.append("plugin.on('").append(event).append("', function(data) { playerInstance.trigger('")
                .append(jsEvent)
                .append("',data); }); ");
        }
        script.append("}");
        runScript(script.toString());
    }

    private void startAdsLoad() {
        // Runs the entitlement check only once a license token exists and no answer has arrived
        // yet; without a license the request is remembered for onLicenseLoaded.
        if (license != null && !adsChecked) {
            new EntitlementCheck(this, license.token).execute();
        } else {
            if (license == null) {
                pendingAdsInit = true;
            }
        }
    }

    @Override
    public final void onLicenseLoaded(final LicenseInfo license) {
        this.license = license;
        // Starts the entitlement check that ad requests made before the license had to defer.
        if (pendingAdsInit) {
            new EntitlementCheck(WebPlayerController.this, license.token).execute();
            pendingAdsInit = false;
        }
        // Runs the held setup call with delay turned off, because playerReady is still false
        // during setup.
        PluginRegistry.ModuleEntry current = pendingCalls.current;
        if (current != null) {
            runScriptInternal(current.name, current.required, false, current.keys);
            pendingCalls.current = null;
        }
        // The cast UI counter is only raised when CastManager was initialized before the license
        // arrived.
        if (CastManager.isInitialized()) {
            castManager = CastManager.getInstance();
            castManager.incrementUiCounter();
        }
    }

    public final void play(boolean playReason) {
        runScript(new StringBuilder("playerInstance.play(")
            .append(playReason)
            .append(");")
            .toString());
    }

    public final void seek(long positionMillis) {
        // The web player takes whole seconds, so milliseconds are divided and truncated: 90500
        // becomes 90.
        runScript(new StringBuilder("playerInstance.seek(")
            .append(positionMillis / 1000)
            .append(");")
            .toString());
    }

    public final void pause(boolean pauseReason) {
        runScript(new StringBuilder("playerInstance.pause(")
            .append(pauseReason)
            .append(");")
            .toString());
    }

    @Override public final void setContainerId(String id) {
        instanceId = id;
    }

    @Override public final void applySkin(String skinName, final String skinData) {
        if (skinData != null && skinName != null) {
            // Backslashes are escaped first, so the backslashes added for newlines and quotes are
            // not doubled; the result fits inside the double-quoted css string.
            String escapedData = skinData
                .replace("\\", "\\\\")
                .replace("\n", "\\n")
                .replace("\"", "\\\"");
            runScript(new StringBuilder()
                .append("var style=document.createElement('style');")
                .append("style.type='text/css';")
                .append("var css=\"").append(escapedData).append("\";")
                .append("if (style.styleSheet) { style.styleSheet.cssText = css; } ")
                .append("else { style.appendChild(document.createTextNode(css)); };")
                .append("document.getElementsByTagName('head')[0]")
                .append(".appendChild(style);")
                .append(buildClassToggleScript(instanceId, this.skinName, "jw-skin-" + skinName))
                .toString());
            this.skinName = "jw-skin-" + skinName;
            // The config is cleared of its old skin settings and given the lower-cased name, so a
            // later setup uses this skin.
            config.clearSkinConfig();
            config.setSkinName(skinName.toLowerCase(Locale.US));
        }

        // Runs even when the name or data is null, so the WebView becomes visible and a setup
        // waiting on the latch is released either way.
        setVisible(true);
        skinLoaded.countDown();
    }

    public static String buildClassToggleScript(String elementId, String oldClass, String newClass) {
        // The regex keeps the whitespace or string edge around the old class through $1 and $2,
        // for example "a jw-skin-seven b" becomes "a jw-skin-new b".
        return new StringBuilder()
            .append("new function(elt) { ")
            .append(" elt.className = elt.className.replace(")
            .append("/(^|\\s)").append(oldClass).append("($|\\s)/g,")
            .append(" '$1").append(newClass).append("$2');} ")
            .append("(document.getElementById('").append(elementId).append("'));")
            .toString();
    }

    @Override public final void onEntitlementChecked(boolean supported) {
        // Marks the check done so startAdsLoad will not run it again; an unsupported result
        // disables ads and releases any current controller.
        adsChecked = true;
        adsEnabled = supported;
        if (!supported) releaseAds();
    }
}
