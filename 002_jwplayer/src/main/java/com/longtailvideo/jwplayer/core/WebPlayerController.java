/*
 * Drives a JavaScript video player running in a WebView from native code. It turns a PlayerConfig
 * into a setup script, holds scripts until a licence arrives, and relays native playback, quality,
 * track, cast and ad events to the page through WebEventBridge and ScriptBridge. loadPlayerConfig
 * is the main path: it resets playback state, tears down any IMA, FreeWheel or DAI ad controller,
 * picks one ad system from the config, allows asset URLs in the intercepting client and hands the
 * setup script to runScript. onLicenseStored and onLicenseReady release the scripts held in the
 * WebViewScriptExecutor queue, and the licence also gates ad playback through an entitlement
 * check. Play, pause and seek go first to whichever ad controller has an ad playing, and otherwise
 * to the page API.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.cast.framework.CastSession;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.ads.AdContainerProvider;
import com.longtailvideo.jwplayer.ads.AdSourceChecker;
import com.longtailvideo.jwplayer.ads.AdsHelper;
import com.longtailvideo.jwplayer.ads.AdsPlayback;
import com.longtailvideo.jwplayer.ads.EntitlementCheckTask;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiControllerFactory;
import com.longtailvideo.jwplayer.analytics.AnalyticsTracker;
import com.longtailvideo.jwplayer.analytics.ConnectivityReceiver;
import com.longtailvideo.jwplayer.analytics.DeviceStateTracker;
import com.longtailvideo.jwplayer.device.DeviceInfo;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.LocalizationConfig;
import com.longtailvideo.jwplayer.configuration.LogoConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.SkinConfig;
import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.bridge2.SafeRegionBridge;
import com.longtailvideo.jwplayer.core.bridge.ErrorBridge;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.ErrorRegistry;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.core.providers.ProviderRouter;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.metadata.PlayerController;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.errors.ErrorType;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.freewheel.FwController;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwAdvertising;
import com.longtailvideo.jwplayer.fullscreen.FullscreenBinding;
import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.license.validation.FeatureType;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.ads.ImaVMAPAdvertising;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiAdvertising;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.setup.SetupHelper;
import com.longtailvideo.jwplayer.util.ExternalModule;
import com.longtailvideo.jwplayer.util.FileUtils;
import com.longtailvideo.jwplayer.util.WebViewUtils;
import com.longtailvideo.jwplayer.util.ScreenUtils;
import com.longtailvideo.jwplayer.util.UrlRewriter;
import com.longtailvideo.jwplayer.utils.crypto.KeyProvider;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper to interface with the JWP javascript library
 */
public final class WebPlayerController implements LicenseBridge.LicenseCallback, PlayerControls,
        EntitlementCheckTask.EntitlementListener, AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPlayListener {

    public final Context context;
    public final FullscreenBinding fullscreenManager;
    /**
     * Listeners waiting for a safe-region answer, kept in request order; addSafeRegionListener
     * appends one and each answer in onSafeRegionResult serves the oldest.
     */
    private final LinkedList<DisplayView> safeRegionCallbacks = new LinkedList<>();
    public final WebView webView;
    private final DeviceStateTracker networkMonitor;
    public final DeviceInfo deviceInfo;
    public final PlayerStateTracker playerState;
    private final WebEventBridge eventDispatcher;
    public final StatusProvider statusProvider;
    public final ScriptBridge scriptBridge;
    private final ErrorBridge errorLog;
    private final WebViewScriptExecutor scriptExecutor;
    private final JWPlayerView playerView;
    private final PlaybackEventDispatcher playbackEvents;
    private final LocalizationConfig localization;
    private final AdEventDispatcher adEvents;
    private final PlaylistEventDispatcher playlistEvents;
    private final SeekEventDispatcher seekEvents;
    private final ViewableEventDispatcher viewableEvents;
    private final FullscreenEventDispatcher fullscreenEvents;
    private final Handler handler;
    @Nullable
    private SetupHelper setupHelper;
    /**
     * Created on the first onLicenseReady and reused by later calls.
     */
    public ConnectivityReceiver connectionStatus;
    @Nullable
    public CastManager castManager;
    /**
     * Receives every cacheable asset URL of a loaded config through allowUrl, and also holds the
     * page-finished listeners.
     */
    public InterceptingWebViewClient assetCache;
    public PlayerConfig config;
    public ControlBarObserver playerInstance;
    /**
     * Owns the web and cast providers and the active provider type; most events read the active
     * provider's id from it.
     */
    public ProviderRouter playbackState;
    /**
     * loadPlayerConfig releases all three ad controllers and then creates at most one of them; a
     * field is null while its system is inactive.
     */
    public AdsPlayback imaController;
    public FwController freewheelController;
    public ImaDaiController daiController;
    public boolean controlsEnabled;
    private EmptyHolder emptyHolder;
    /**
     * Appended to every setup script, ahead of the two callback registrations.
     */
    private String extraScript;
    /**
     * Lets enableTimers and disableTimers send their event only on a real change; each config load
     * clears it.
     */
    private boolean timersRunning;
    /**
     * Starts true and is replaced by the entitlement result; when false, IMA and FreeWheel setup
     * and IMA playAd are skipped.
     */
    private boolean adsEnabled = true;
    /**
     * Set once an entitlement result arrives; after that, loadLicense starts no further check.
     */
    private boolean licenseChecked;
    /**
     * Set when an entitlement check is needed before any licence exists; onLicenseStored runs the
     * deferred check and clears it.
     */
    private boolean licensePending;
    private AnalyticsTracker analyticsTracker;
    /**
     * The keys CoreLoader re-encrypts the licence key with for the page. No keys ship with the
     * code, so the page gets no key.
     */
    public final KeyProvider keyProvider = new KeyProvider(null, null);

    /**
     * Stores the collaborators, then wires this controller into them as listener, controls or
     * core. After that, callbacks from the network monitor, cast manager, click handler, control
     * bar observer, licence and safe-region bridges and provider router all reach this object. The
     * initial provider type is CAST only when a cast manager exists and its session manager
     * reports a connected session; otherwise it is WEB, which also sends the cast state and
     * restores the page controls. A config with neither a file nor a playlist is stored but not
     * set up here.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public WebPlayerController(Context context, Handler handler, WebView webView,
                               JWPlayerView playerView, PlayerConfig config, ErrorBridge errorLog,
                               PlaybackEventDispatcher playbackEvents, AdEventDispatcher adEvents,
                               PlaylistEventDispatcher playlistEvents, SeekEventDispatcher seekEvents,
                               ViewableEventDispatcher viewableEvents, FullscreenEventDispatcher fullscreenEvents,
                               PlayerStateTracker playerState, FullscreenBinding fullscreenManager,
                               DeviceInfo deviceInfo, @Nullable SetupHelper setupHelper,
                               InterceptingWebViewClient assetCache, DeviceStateTracker networkMonitor,
                               @Nullable CastManager castManager, DisplayClickHandler onClickHandler,
                               ControlBarObserver playerInstance, ProviderRouter playbackState, String extraScript,
                               LicenseBridge jwLicenseBridge, SafeRegionBridge jwSafeRegionBridge, final AnalyticsTracker analyticsTracker,
                               LocalizationConfig localization, WebViewScriptExecutor scriptExecutor, UiScriptBridge scriptBridge,
                               WebEventBridge eventDispatcher, EmptyHolder emptyHolder, StatusProvider statusProvider) {

        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.playerView = playerView;
        this.config = config;

        this.errorLog = errorLog;
        this.playbackEvents = playbackEvents;
        this.adEvents = adEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        this.viewableEvents = viewableEvents;
        this.fullscreenEvents = fullscreenEvents;

        this.playerState = playerState;
        this.fullscreenManager = fullscreenManager;
        this.deviceInfo = deviceInfo;
        this.setupHelper = setupHelper;
        this.assetCache = assetCache;
        this.networkMonitor = networkMonitor;
        this.castManager = castManager;
        this.playerInstance = playerInstance;
        this.playbackState = playbackState;
        this.extraScript = extraScript;
        this.analyticsTracker = analyticsTracker;
        this.localization = localization;
        this.scriptExecutor = scriptExecutor;
        this.scriptBridge = scriptBridge;
        this.eventDispatcher = eventDispatcher;
        this.emptyHolder = emptyHolder;
        this.statusProvider = statusProvider;

        networkMonitor.listener = this;

        if (castManager != null) {
            castManager.listener = this;
        }

        onClickHandler.controls = this;

        playerInstance.setPlayerControls(this);
        jwLicenseBridge.callback = this;
        jwSafeRegionBridge.player = this;
        playbackState.setCore(this);
        // Start in the cast state if a connected cast session already exists
        CastSession currentCastSession;
        // Choosing CAST runs initCastSession when the Chromecast module is present, and that
        // throws if the router has no cast provider.
        setCurrentProviderType(castManager != null
                && (currentCastSession = castManager.castContext.getSessionManager().getCurrentCastSession()) != null
                && currentCastSession.isConnected() ? ProviderType.CAST : ProviderType.WEB);

        // Both handlers have empty bodies, so these registrations only subscribe this object to
        // the two events.
        adEvents.addListener(AdvertisingEvent.BEFORE_PLAY, this);
        playbackEvents.addListener(VideoPlayerEvent.PLAY, this);

        // Check whether playlist or file is specified
        if (config.getFile() != null || config.getPlaylist() != null) {
            // Setup runs only when there is something to play; the config field was already
            // assigned above either way.
            loadPlayerConfig(config);
        }
    }

    public ScriptBridge getScriptBridge() {
        return scriptBridge;
    }

    @Override
    public void triggerSdkEvent(String data) {
        // The event name carries its own single quotes, like 'adRequest' below and unlike the
        // jwplayer.events names the ad callbacks pass.
        scriptBridge.getApi().trigger("'mobile-sdk-lt'", data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logMetadata(String tag, String log) {
        // Only the event name and tag go through WebEventBridge.format; the log text is sent as
        // given.
        eventDispatcher.sender.send(WebEventBridge.format("metadata"), WebEventBridge.format(tag), log);
    }

    /**
     * Opens or closes the web player's Related plugin
     *
     * @param opened: Controls whether the Related plugin is open
     */
    public void setRelatedOpen(boolean opened) {
        scriptBridge.setRelatedOpen(opened);
    }

    /**
     * Opens or closes the web player's Sharing plugin
     *
     * @param opened: Controls whether the Sharing plugin is open
     */
    public void setSharingOpen(boolean opened) {
        scriptBridge.setSharingOpen(opened);
    }

    /**
     * Applies a new PlayerConfig to the player. Replaces config already associated with player instance.
     *
     * @param config PlayerConfig
     */
    public void applyConfig(final PlayerConfig config) {
        loadPlayerConfig(config);
    }

    /**
     * Reload player config
     *
     * @param loadedConfig PlayerConfig
     */
    public void loadPlayerConfig(final PlayerConfig loadedConfig) {

        // Hide controls if configured to hide controls
        final boolean hideControls = !loadedConfig.getControls();
        // A config with controls off is set up with controls on, and setControls(false) at the end
        // turns them off again after the setup script is handed over. The passed config is changed
        // in place.
        if (hideControls) {
            loadedConfig.setControls(true);
        }
        final StringBuilder script;
        // Computed after controls were forced on and sent with the setup script so the executor
        // knows which licensed features it needs.
        FeatureType[] features = LicenseValidator.getRequiredFeatures(loadedConfig);
        // With controls off this passes false, which sets the WebView to GONE; with controls on it
        // passes true, which makes it VISIBLE. onLicenseReady later calls setViewHidden(true) to
        // show it.
        setViewHidden(!hideControls);

        // A new setup command follows, so the script executor is not ready anymore
        scriptExecutor.ready = false;

        // A new page setup means timers count as stopped, so the next enableTimers sends its event
        // again.
        timersRunning = false;
        // Stored before the ad checks below, which read the field rather than the parameter.
        config = loadedConfig;
        playerState.config = loadedConfig;
        // Native playback, player state and the web provider's ad state are cleared before any ad
        // controller is rebuilt.
        playbackState.stop();
        playerState.reset();
        getWebProvider().resetAdState();

        if (imaController != null) {
            destroyImaController();
        }
        if (freewheelController != null) {
            destroyFwController();
        }
        if (daiController != null) {
            destroyDaiController();
        }
        // Create a deep playlist copy
        List<PlaylistItem> playlist = PlaylistItem.cloneList(loadedConfig.getPlaylist());

        // Only one ad system is set up, tested in this order: IMA if the config uses that source,
        // then FreeWheel, then DAI. The IMA branch gives the page a copy with ad schedules
        // stripped. The FreeWheel and DAI branches leave the config's own playlist in place, and
        // only the last branch installs the deep copy.
        if (AdSourceChecker.isAdSourceUsed(config, AdSource.IMA)) {
            loadPlaylistWithAds(loadedConfig, playlist);
        } else if (isFreewheelConfig(config)) {
            startFreewheel(loadedConfig);
        } else if (isDaiConfig(config)) {
            startDai();
        } else {
            config.setPlaylist(playlist);
        }

        // The setup helper is applied only on KitKat and newer, and only when one was supplied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && setupHelper != null) {
            setupHelper.apply(loadedConfig);
        }

        // The router gets the config after the ad branch, so in the IMA case it sees the stripped
        // playlist.
        playbackState.setConfig(loadedConfig);

        // Cache all player assets
        cacheAssets(config);

        UrlRewriter.prefixConfig(config);

        // On Android 4.3 and below autostart is turned off in the setup block
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && config.getAutostart()) {
            // Only the setup block uses this copy; the stored config keeps autostart set to true.
            PlayerConfig fixed = new PlayerConfig(config);
            fixed.setAutostart(false);
            script = new StringBuilder().append("playerInstance.setup(").append(fixed.toPlayerSetupBlock(deviceInfo, localization)).append(");");
        } else {
            script = new StringBuilder().append("playerInstance.setup(").append(config.toPlayerSetupBlock(deviceInfo, localization)).append(");");
        }
        // Run extra script after the setup script.
        script.append(extraScript);
        // Both registrations are in the same string as the setup call and extra script, so they
        // are evaluated after them in one pass.
        script.append("vpaidAdSkipWorkaround.registerCallback();");

        script.append("controlBarVisibilityController.registerControlBarVisibilityCallback();");

        // With no licence yet the whole string is queued; otherwise it is evaluated now.
        runScript(script.toString(), features);

        // Set initial visibility of controls if necessary
        if (hideControls) {
            // Puts the controls-off setting back into the config and state and tells the page API
            // to hide controls.
            setControls(false);
        }

    }

    public void startDai() {
        // Without the IMA module the error is logged and sent through the error bridge, and no DAI
        // controller is created.
        if (!ExternalModule.IMA.isAvailable(false)) {
            String errorMessage = "You must import the jwplayer-ima dependency into your application to use DAI";
            Log.e("JW Player SDK", errorMessage);
            errorLog.sendError(errorMessage);
            return;
        }
        // Stays null when DAI settings live only on playlist items, which isDaiConfig also
        // accepts.
        ImaDaiSettings daiSettings = null;

        if (config.getAdvertising() != null && config.getAdvertising() instanceof ImaDaiAdvertising) {
            daiSettings = ((ImaDaiAdvertising) config.getAdvertising()).getImaDaiSettings();
        }
        // The experimental obstruction list replaces the friendly-obstruction list whenever it is
        // non-empty; createImaController uses the same rule.
        List jwFriendlyAdObstructions = playerView.getJWFriendlyAdObstructions().getList();
        List experimentalObstructions = playerView.getExperimentalAPI().obstructions;
        if (!experimentalObstructions.isEmpty()) {
            jwFriendlyAdObstructions = experimentalObstructions;
            Log.w("Experimental", "Use of ExperimentalAPI is deprecated and will be removed in future versions of the SDK. Please use JWFriendlyAdObstructions API instead");
        }
        daiController = ImaDaiControllerFactory.create(context, this, playbackEvents, adEvents, playlistEvents, seekEvents,
                playerView, playerInstance, daiSettings, jwFriendlyAdObstructions);
        // The web provider holds the same controller; destroyDaiController clears both references.
        getWebProvider().imaDaiController = daiController;
    }

    /**
     * Pause IMA ad if we are in IMA Ad playback.
     *
     * @return True, only if an IMA ad is currently playing.
     */
    public boolean pauseImaAd() {
        if (imaController != null && imaController.isAdPlaying()) {
            imaController.pauseAd();
            return true;
        }
        return false;
    }

    /**
     * Resume IMA ad if we are in IMA Ad playback.
     *
     * @return True, only if an IMA ad is currently playing.
     */
    public boolean resumeImaAd() {
        if (imaController != null && imaController.isAdPlaying()) {
            imaController.resumeAd();
            return true;
        }
        return false;
    }

    /**
     * Pause FreeWheel ad if it is playing
     *
     * @return True, only if a FreeWheel ad is currently playing.
     */
    public boolean pauseFwAd() {
        if (freewheelController != null && freewheelController.isAdPlaying()) {
            freewheelController.pauseAd();
            return true;
        }
        return false;
    }

    /**
     * Resume FreeWheel ad
     *
     * @return True, only if a FreeWheel ad is currently playing.
     */
    public boolean resumeFwAd() {
        if (freewheelController != null && freewheelController.isAdPlaying()) {
            // FreeWheel resumes through playAd; this class makes no separate resume call.
            freewheelController.playAd();
            return true;
        }
        return false;
    }

    /**
     * Pause DAI ad if it is playing
     *
     * @return True, only if a DAI ad is currently playing.
     */
    public boolean pauseDaiAd() {
        if (daiController != null && daiController.adPlaying) {
            // For DAI the page API is paused along with the controller, while IMA and FreeWheel
            // pausing only touches their own controller.
            scriptBridge.getApi().pause();
            daiController.pauseAd();
            return true;
        }
        return false;
    }

    /**
     * Resume DAI ad
     *
     * @return True, only if a DAI ad is currently playing.
     */
    public boolean resumeDaiAd() {
        if (daiController != null && daiController.adPlaying) {
            // Mirrors pauseDaiAd: the page API plays and the DAI controller resumes.
            scriptBridge.getApi().play();
            daiController.resumeAd();
            return true;
        }
        return false;
    }

    /**
     * Initializes freewheel controller
     * @param loadedConfig PlayerConfig from which to get Freewheel settings
     */
    private void startFreewheel(PlayerConfig loadedConfig) {
        // Skipped without the FreeWheel module, while casting, or after the entitlement check
        // reported ads off. The cast to FwAdvertising relies on isFreewheelConfig having matched
        // before this runs.
        if (ExternalModule.FREEWHEEL.isAvailable(true) && !playbackState.isCastActive() && adsEnabled) {
            FwAdvertising adSchedule = (FwAdvertising) loadedConfig.getAdvertising();
            PlayerController controller = getWebProvider();
            freewheelController = new FwController(adSchedule, playerView, this, playbackEvents,
                adEvents, playlistEvents, seekEvents, viewableEvents, fullscreenEvents, controller, playerInstance, handler);
            // Links the web provider to the new controller; destroyFwController clears this link
            // first.
            controller.freewheelController = freewheelController;
        }
    }

    /**
     * Sets up IMA ads if possible and passes the playlist without ad schedules to the web player.
     *
     * @param loadedConfig PlayerConfig holding IMA tags
     * @param playlist     List of PlaylistItems with ad schedules defined
     */
    private void loadPlaylistWithAds(PlayerConfig loadedConfig, List<PlaylistItem> playlist) {

        // The IMA controller gets the playlist with its ad schedules, and loadLicense starts or
        // defers the entitlement check. This is skipped without the module, while casting, or with
        // ads off.
        if (ExternalModule.IMA.isAvailable(true) && !playbackState.isCastActive() && adsEnabled) {
            createImaController();
            imaController.loadAds(loadedConfig.getAdvertising(), playlist, handler);
            loadLicense();
        }
        // Schedules are stripped whether or not IMA was set up, so the page gets no IMA schedules;
        // a null playlist stays null in the config.
        List<PlaylistItem> webPlaylist = null;
        // We need to strip the ad scheduling from the PlaylistItems
        // for the player javascript processing
        if (playlist != null) {
            webPlaylist = new LinkedList<PlaylistItem>();
            for (PlaylistItem pl : playlist) {
                // Each item is copied before its schedule is cleared, so the list handed to the
                // IMA controller keeps its schedules.
                PlaylistItem item = new PlaylistItem(pl);
                // Nullify ad schedule for player config
                item.setAdScheduleInternal(null);
                webPlaylist.add(item);
            }
        }
        config.setPlaylist(webPlaylist);
    }

    /**
     * Creates IMAController and sets initial variables.
     */
    private void createImaController() {
        // Builds an AdsPlayback around the web provider and links it back through adsPlayback.
        // playAd releases any earlier controller before calling this.
        PlayerController controller = getWebProvider();
        ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings settings = createImaSettings(config);
        AdsHelper adsHelper = new AdsHelper(playerInstance);
        List jwFriendlyAdObstructions = playerView.getJWFriendlyAdObstructions().getList();
        List experimentalObstructions = playerView.getExperimentalAPI().obstructions;
        if (!experimentalObstructions.isEmpty()) {
            jwFriendlyAdObstructions = experimentalObstructions;
            Log.w("Experimental", "Use of ExperimentalAPI is deprecated and will be removed in future versions of the SDK. Please use JWFriendlyAdObstructions API instead");
        }
        imaController = new AdsPlayback(context, imaSdkFactory, settings, adsHelper,
            playerView, new AdContainerProvider(playerView), controller, playerInstance, playerState, this, playbackEvents,
            adEvents, playlistEvents, viewableEvents, jwFriendlyAdObstructions);
        controller.adsPlayback = imaController;
    }

    /**
     * Utility method to pull IMA settings out of the configuration.
     *
     * @param config PlayerConfig that may hold IMA advertising settings
     * @return the configured IMA settings, or default settings if none are defined
     */
    private static ImaSdkSettings createImaSettings(PlayerConfig config) {
        ImaSdkSettings imaSettings = null;
        AdvertisingBase ad = config.getAdvertising();
        // Only ImaAdvertising and ImaVMAPAdvertising carry IMA SDK settings; any other advertising
        // type, or none, falls back to defaults.
        if (ad != null) {
            if (ad instanceof ImaAdvertising) {
                imaSettings = ((ImaAdvertising) ad).getImaSdkSettings();
            } else if (ad instanceof ImaVMAPAdvertising) {
                imaSettings = ((ImaVMAPAdvertising) ad).getImaSdkSettings();
            }
        }

        // Create default ImaSettings if none are defined.
        if (imaSettings == null) {
            // Default settings come from the SDK factory; in both cases auto-play of ad breaks is
            // then forced on, overriding the config.
            imaSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        }

        // Override autoplay
        imaSettings.setAutoPlayAdBreaks(true);
        return imaSettings;
    }

    private void destroyImaController() {
        // The provider's reference is cleared first, then the controller is released and the field
        // nulled; with no controller only the provider side is cleared.
        getWebProvider().adsPlayback = null;
        if (imaController != null) {
            imaController.release();
            imaController = null;
        }
    }

    private void destroyFwController() {
        // Same order as destroyImaController: provider link first, then destroy and null the
        // field.
        getWebProvider().freewheelController = null;
        if (freewheelController != null) {
            freewheelController.destroy();
            freewheelController = null;
        }
    }

    public void destroyDaiController() {
        // Public so other callers can end DAI; the same provider-first order applies.
        getWebProvider().imaDaiController = null;
        if (daiController != null) {
            daiController.destroy();
            daiController = null;
        }
    }

    /**
     * Each caption file that FileUtils.shouldCache accepts, across all playlist items, is allowed
     * in the asset cache; items without tracks are skipped.
     */
    private void cacheCaptions(final PlayerConfig config) {
        // Extract captions to cache if configured
        if (config.getPlaylist() != null) {
            for (PlaylistItem item : config.getPlaylist()) {
                if (item.getTracks() != null) {
                    for (Caption caption : item.getTracks()) {
                        if (FileUtils.shouldCache(caption.getFile())) {
                            assetCache.allowUrl(caption.getFile());
                        }
                    }
                }
            }
        }
    }

    private void cacheLogo(final PlayerConfig config) {
        LogoConfig logoConfig = config.getLogoConfig();
        String logoFile = logoConfig != null ? logoConfig.getFile() : null;
        // Null, empty or uncacheable logo paths are skipped.
        if (logoFile != null && !logoFile.isEmpty() && FileUtils.shouldCache(logoFile)) {
            assetCache.allowUrl(logoFile);
        }
    }

    /**
     * Covers the config-level image and each playlist item's image, skipping nulls and uncacheable
     * paths.
     */
    private void cacheImages(final PlayerConfig config) {
        String image = config.getImage();
        if (image != null) {
            if (FileUtils.shouldCache(image)) {
                assetCache.allowUrl(image);
            }
        }
        if (config.getPlaylist() != null) {
            for (PlaylistItem item : config.getPlaylist()) {
                String itemImage = item.getImage();
                if (itemImage != null) {
                    if (FileUtils.shouldCache(itemImage)) {
                        assetCache.allowUrl(itemImage);
                    }
                }
            }
        }
    }

    private void cacheSkin(final PlayerConfig config) {
        SkinConfig skinConfig = config.getSkinConfig();
        String skin = skinConfig != null ? skinConfig.getUrl() : null;
        // A skin URL is allowed only when present and accepted by FileUtils.shouldCache.
        if (skin != null && FileUtils.shouldCache(skin)) {
            assetCache.allowUrl(skin);
        }
    }

    private void cacheAssets(final PlayerConfig config) {

        // Each helper passes the cacheable URLs of one asset kind to allowUrl; together they cover
        // captions, logo, images and skin.
        cacheCaptions(config);
        cacheLogo(config);
        cacheImages(config);
        cacheSkin(config);
    }

    /**
     * Enqueues script until the license is available, otherwise
     * injects the provided script into the webView
     *
     * @param script   Javascript
     * @param features Features required for script execution
     */
    private void runScript(String script, FeatureType... features) {
        // The licence is set only by onLicenseStored; until then scripts wait in the executor's
        // pending queue, which the licence callbacks drain.
        if (scriptExecutor.license == null) {
            scriptExecutor.enqueueScript(script, features);
        } else {
            scriptExecutor.evaluateScript(script, true, false, features);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void logWarning(String tag, String message) {
        // Tag and message are both formatted here, unlike logMetadata, which sends its text raw.
        eventDispatcher.sender.send(WebEventBridge.format("warning"), WebEventBridge.format(tag), WebEventBridge.format(message));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logError(String tag, Exception e) {
        // Classifies the exception into an ErrorType, stores it in the error registry under a new
        // id, and sends tag, type name and id to the page.
        WebEventBridge bridge = this.eventDispatcher;
        // Any exception that matches none of the branches below keeps this type.
        ErrorType errorEvent = ErrorType.f;
        Throwable throwable = e;
        // Unwrap the ExoPlaybackException to classify its cause
        while (throwable.getCause() != null && throwable instanceof ExoPlaybackException) {
            throwable = throwable.getCause();
        }

        if (throwable instanceof UnrecognizedInputFormatException) {
            errorEvent = ErrorType.c;
        } else if (throwable instanceof MediaCodecRenderer.DecoderInitializationException) {
            MediaCodecRenderer.DecoderInitializationException cause = (MediaCodecRenderer.DecoderInitializationException) throwable;
            // A decoder failure maps to ErrorType.c when no decoder name is set, and to
            // ErrorType.f otherwise.
            errorEvent = cause.decoderName == null ? ErrorType.c : ErrorType.f;
        } else if (throwable instanceof IllegalArgumentException) {
            errorEvent = ErrorType.b;
        } else if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            errorEvent = ErrorType.c;
        } else if (throwable instanceof HttpDataSource.HttpDataSourceException) {
            errorEvent = ErrorType.a;
        } else if (throwable instanceof HlsPlaylistTracker.PlaylistStuckException) {
            errorEvent = ErrorType.d;
        } else if (throwable instanceof MediaCodec.CryptoException) {
            errorEvent = ErrorType.e;
        }

        // Registers the exception under an id which is sent along with the error
        ErrorRegistry registry = this.errorLog.errorRegistry;
        int id;
        if (e == null) {
            id = -1;
        } else {
            // Ids come from registry.nextId and grow by one per stored exception; with nextId 5,
            // the exception is stored under 5, 5 is sent, and nextId becomes 6.
            registry.errors.put(registry.nextId, e);
            id = registry.nextId;
            registry.nextId = id + 1;
        }

        // The id travels as a formatted string, like the other arguments.
        bridge.sender.send(WebEventBridge.format("error"), WebEventBridge.format(tag), WebEventBridge.format(errorEvent.name()), WebEventBridge.format(String.valueOf(id)));

        // Any logged error also destroys an active DAI controller.
        if (daiController != null) {
            daiController.destroy();
        }
    }

    @Override
    public BaseProvider getProvider(ProviderType state) {
        return playbackState.getProvider(state);
    }

    @Override
    public ProviderType getCurrentProviderType() {
        return playbackState.activeType;
    }

    public void setCurrentProviderType(ProviderType state) {
        this.playbackState.activeType = state;
        // Returning to WEB sends the cast state, removes the captions hider and shows the
        // fullscreen button, control bar and preview again. Any other type hides them in
        // initCastSession, which runs only when the Chromecast module is available.
        if (state == ProviderType.WEB) {
            sendCastState();
            scriptBridge.removeCaptionsHider();
            scriptBridge.setFullscreenButtonVisible(true);
            scriptBridge.setControlBarVisible(true);
            scriptBridge.setPreviewVisible(true);
        } else {
            if (ExternalModule.CHROMECAST.isAvailable(false)) {
                initCastSession();
            }
        }
    }

    private void initCastSession() {
        // Set the providerId in case it hasn't been set since we started the web layer
        BaseProvider casting = playbackState.getProvider(ProviderType.CAST);
        // The router must already hold a cast provider; without one this throws instead of
        // continuing half set up.
        if (casting == null) {
            throw new IllegalStateException("CastContext has not been initialized in the correct way! Please see the developer guide on how to initialize the CastContext.");
        }
        // A cast provider without an id takes the web provider's id, so events from both carry the
        // same provider id.
        if (casting.getProviderId() == null) {
            casting.setProviderId(playbackState.getProvider(ProviderType.WEB)
                    .getProviderId());
        }
        sendCastState();
        scriptBridge.setFullscreenButtonVisible(false);
        scriptBridge.setControlBarVisible(false);
        scriptBridge.setPreviewVisible(false);
        scriptBridge.hideCaptionsButton();
        // IMA and FreeWheel controllers are released when casting starts; a DAI controller is left
        // in place.
        destroyImaController();
        destroyFwController();
    }

    @Override
    public void addSafeRegionListener(DisplayView callback) {
        safeRegionCallbacks.add(callback);
        // Each listener triggers one query; the page answers through onSafeRegionResult, which
        // serves listeners in the order they were added.
        WebViewUtils.evaluate(webView, "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));");
    }

    /**
     * Passes the resulting safe region to the oldest waiting listener
     *
     * @param safeRegionJson JsonObject
     */
    @Override
    public void onSafeRegionResult(final String safeRegionJson) {

        // An answer that arrives with no waiting listener is dropped.
        if (!safeRegionCallbacks.isEmpty()) {
            try {
                JSONObject safeRegion = new JSONObject(safeRegionJson);

                // Only y and height reach the listener, each converted from density-independent
                // pixels to pixels; for example, a height of 50 at density 2.0 becomes 100.
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, safeRegion.getInt("x"), context.getResources().getDisplayMetrics());
                int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, safeRegion.getInt("y"), context.getResources().getDisplayMetrics());
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, safeRegion.getInt("width"), context.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, safeRegion.getInt("height"), context.getResources().getDisplayMetrics());
                // The listener is removed only after every field parsed; on a JSONException,
                // including a missing key, it stays first in line for the next answer.
                safeRegionCallbacks.poll().updateSubtitlePadding(y, height);
            } catch (JSONException e) {
                Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
            }
        }
    }

    @Override
    public PlayerConfig getConfig() {
        return this.config;
    }

    public void addListener(InterceptingWebViewClient.PageFinishedListener callback) {
        assetCache.listeners.add(callback);
    }

    public void removeListener(InterceptingWebViewClient.PageFinishedListener callback) {
        assetCache.listeners.remove(callback);
    }

    public License getLicense() {
        return scriptExecutor.license;
    }

    /**
     * Called once the license is ready; runs the scripts queued until then
     */
    @Override
    public void onLicenseReady() {

        // Marks the executor ready again after loadPlayerConfig cleared it, shows the WebView
        // (setViewHidden(true) sets VISIBLE) and makes the page background transparent before
        // queued scripts run.
        scriptExecutor.ready = true;

        setViewHidden(true);
        update();
        LicenseRegistry queue = scriptExecutor.pendingQueue;
        // Each queued entry runs with its third argument true; the list is then cleared so no
        // entry runs twice.
        for (LicenseEntry request : queue.entries) {
            queue.owner.evaluateScript(request.name, request.enabled, true, request.licenses);
        }
        queue.entries.clear();

        // When casting is active here, the same page controls that initCastSession hides are
        // hidden.
        if (playbackState.isCastActive()) {
            // Casting is active
            scriptBridge.setFullscreenButtonVisible(false);
            scriptBridge.setControlBarVisible(false);
            scriptBridge.setPreviewVisible(false);
        }

        // Screen type is reported only when the context is an Activity.
        if (context instanceof Activity) {
            networkMonitor.setScreenType(ScreenUtils.getScreenType(ScreenUtils.getScreenMetrics((Activity) context)));
        }
        // Built on the first call and kept for later licence callbacks.
        if (connectionStatus == null) {
            connectionStatus = new ConnectivityReceiver(context, networkMonitor);
        }

        // Get initial state of network status from Connectivity Service
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();

        // networkType is an intermediate code: 0 with no active network, 1 for other transports, 2
        // for the mobile types, 3 for Wi-Fi. The next switch maps it to the monitor's codes; Wi-Fi
        // gives 3 here and setNetworkType(2) there, while no network gives 0 and falls to the
        // default, setNetworkType(1).
        int networkType = 0;
        if (active != null) {
            switch (active.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 3;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    networkType = 2;
                    break;

                default:
                    // All other network technologies are considered unknown
                    networkType = 1;
            }
        }

        switch (networkType) {
            case 1:
                networkMonitor.setNetworkType(0);
                break;
            case 2:
                networkMonitor.setNetworkType(3);
                break;
            case 3:
                networkMonitor.setNetworkType(2);
                break;
            default:
                networkMonitor.setNetworkType(1);
        }
        // The monitor also gets the casting flag from the router at this point.
        networkMonitor.setCasting(playbackState.isCastActive());

        // The tracker is optional; when present it reports once for each onLicenseReady call.
        if (analyticsTracker != null) {
            analyticsTracker.reporter.report("se");
        }
    }

    /**
     * Entitlements check for Ads License
     */
    private void loadLicense() {

        // Three cases: a licence that has not been checked starts an EntitlementCheckTask; no
        // licence marks the check pending for onLicenseStored; a licence already checked does
        // nothing, since adsEnabled holds the earlier result.
        License license = scriptExecutor.license;
        if (license != null && !licenseChecked) {
            new EntitlementCheckTask(this, license.key).execute();
            return;
        }
        if (license == null) {
            licensePending = true;
        }
    }

    @Override
    public void onLicenseStored(License license) {
        // Storing the licence switches runScript from queuing to evaluating at once.
        scriptExecutor.license = license;

        // Run the entitlements check that was waiting for the license
        if (licensePending) {
            // The deferred check runs once and the flag is then cleared.
            new EntitlementCheckTask(this, license.key).execute();
            licensePending = false;
        }

        LicenseRegistry queue = scriptExecutor.pendingQueue;
        // queue.current runs with third argument false, unlike the entries that onLicenseReady
        // runs with true; it is nulled afterwards so it runs once.
        if (queue.current != null) {
            queue.owner.evaluateScript(queue.current.name, queue.current.enabled, false,
                    queue.current.licenses);
            queue.current = null;

        }
        // Editions named in this list get an extra console message; the second message is logged
        // for every licence.
        List<String> expiringWarning = Arrays.asList("FREE", "PLATINUM", "PREMIUM");

        if (expiringWarning.contains(license.edition.name())) {
            Log.e("Important", context.getResources().getString(R.string.eos_console_message));
        }
        Log.e("Important", context.getResources().getString(R.string.amazon_sdk_notice));
    }

    @Override
    public void onResult(boolean isAdsEnabledInLicense) {
        // After this, loadLicense starts no new check. With ads off, the IMA controller is
        // released now and adsEnabled blocks new IMA and FreeWheel setups; an existing FreeWheel
        // or DAI controller is not touched here.
        licenseChecked = true;
        adsEnabled = isAdsEnabledInLicense;

        // Disable imaController if the license does not support ads.
        if (!isAdsEnabledInLicense) {
            destroyImaController();
        }
    }

    @Override
    public PlayerModel getCurrentItem() {
        return playerState;
    }

    /**
     * While the native provider buffers, the page's buffer icon is forced on; while a DAI ad
     * plays, its control bar is forced off.
     */
    private final PlaybackFlags playbackFlags = new PlaybackFlags() {
        @Override
        public void setBuffering(boolean buffering) {
            scriptBridge.setBufferIconForced(buffering);
        }

        @Override
        public void setAdPlaying(boolean adPlaying) {
            scriptBridge.setControlsForced(adPlaying);
        }
    };

    @Override
    public PlaybackFlags getPlaybackFlags() {
        return playbackFlags;
    }

    public boolean isIdle() {
        // Idle means the web provider is active and neither an IMA nor a FreeWheel ad is playing;
        // DAI ad state is not part of this test.
        return (playbackState.activeType == ProviderType.WEB) && (imaController == null || !imaController.isAdPlaying()) && (freewheelController == null || !freewheelController.isAdPlaying());
    }

    public PlayerController getWebProvider() {
        // The cast assumes the router's web provider is a PlayerController; the ad controller
        // links on it are set and cleared through this method.
        return (PlayerController) playbackState.getProvider(ProviderType.WEB);
    }

    private static boolean isFreewheelConfig(PlayerConfig config) {
        AdvertisingBase advertising = config.getAdvertising();
        // Both the advertising type and its client must be FreeWheel for a match.
        return advertising instanceof FwAdvertising && advertising.getClient() == AdSource.FW;
    }

    private static boolean isDaiConfig(PlayerConfig config) {
        // True for DAI advertising at config level, or when any playlist item has its own DAI
        // settings; otherwise a null or empty playlist means no DAI.
        if (config.getAdvertising() != null && config.getAdvertising() instanceof ImaDaiAdvertising) {
            return true;
        }
        List<PlaylistItem> playlist = config.getPlaylist();
        if (playlist == null) {
            return false;
        }
        for (PlaylistItem item : playlist) {
            if (item.getImaDaiSettings() != null) {
                return true;
            }
        }
        return false;
    }

    public PlayerStateTracker getPlayerStateTracker() {
        return playerState;
    }

    @Override
    public void setControls(boolean controls) {
        // The state flag is set before setViewVisible, which refuses to show controls while that
        // flag is false; reversing the order would block turning controls back on.
        config.setControls(controls);
        playerState.controls = controls;
        setViewVisible(controls);
    }

    public void enableTimers() {
        // Sends the buffering trigger once per off-to-on change; repeated calls do nothing until
        // disableTimers or a config load clears the flag.
        if (!timersRunning) {
            scriptBridge.triggerStateBuffering(getCurrentProviderId());
            timersRunning = true;
        }
    }

    public void disableTimers() {
        // Sends the state-change trigger only if timers were marked running, then clears the flag.
        if (timersRunning) {
            scriptBridge.triggerStateChange(getCurrentProviderId());
            timersRunning = false;
        }
    }

    @Override
    public void setViewVisible(boolean visible) {
        // Showing is refused while controls are disabled in state; hiding always reaches the page.
        if (visible && !playerState.controls) {
            return;
        }
        scriptBridge.getApi().setControls(visible);
    }

    @Override
    public void setViewHidden(boolean hidden) {

        // The flag acts opposite to its name: true makes the WebView VISIBLE, and false makes it
        // GONE so it takes no layout space.
        int visibility = hidden ? View.VISIBLE : View.GONE;
        webView.setVisibility(visibility);
    }

    @Override
    public void update() {
        // Only makes the page background transparent; onLicenseReady calls it before running
        // queued scripts.
        scriptBridge.getApi().makeBackgroundTransparent();
    }

    @Override
    public void setAudioOnly(boolean audioOnly) {
        // Audio-only mode hides the preview image on the page, and turning it off shows it again.
        scriptBridge.setPreviewVisible(!audioOnly);
    }

    /**
     * Reset the bridge between the native app and the <code>JW Player API</code>
     */
    public void resetBridge() {
        // Clears the track lists held by the script bridge.
        scriptBridge.resetTrackLists();
    }

    public void setFullscreen(boolean fullscreen) {
        scriptBridge.getApi().setFullscreen(fullscreen);
    }

    public void onAdComplete(String message) {
        // Each ad callback below forwards its message unchanged as a page event; jwplayer.events
        // names are passed as written, while plain names such as 'adRequest' carry their own
        // quotes.
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_COMPLETE", message);
    }

    public void onAdPlay(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_PLAY", message);
    }

    public void onAdPause(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_PAUSE", message);
    }

    public void onAdClick(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_CLICK", message);
    }

    public void onAdSkipped(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_SKIPPED", message);
    }

    public void onAdImpression(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_IMPRESSION", message);
    }

    public void onAdViewable(String message) {
        scriptBridge.getApi().trigger("'adViewableImpression'", message);
    }

    public void onAdTime(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_TIME", message);
    }

    public void onAdError(String message) {
        scriptBridge.getApi().trigger("jwplayer.events.JWPLAYER_AD_ERROR", message);
    }

    public void onAdRequest(String message) {
        scriptBridge.getApi().trigger("'adRequest'", message);
    }

    public void onAdBreakStart(String message) {
        scriptBridge.getApi().trigger("'adBreakStart'", message);
    }

    public void onAdBreakEnd(String message) {
        scriptBridge.getApi().trigger("'adBreakEnd'", message);
    }

    // Discard event
    @Override
    public void onBeforePlay(BeforePlayEvent beforePlayEvent) {}

    @Override
    public void onPlay(PlayEvent playEvent) {}

    @Override
    public void onPlayerAttached() {
        // Tells the page to start timers for the active provider; onTimersStop sends the matching
        // stop.
        WebEventBridge bridge = eventDispatcher;
        String providerId = getCurrentProviderId();
        bridge.sender.send(WebEventBridge.format("startTimers"), WebEventBridge.format(providerId));
    }

    @Override
    public void onTimersStop() {
        WebEventBridge bridge = eventDispatcher;
        String providerId = getCurrentProviderId();
        bridge.sender.send(WebEventBridge.format("stopTimers"), WebEventBridge.format(providerId));
    }

    private String getCurrentProviderId() {
        WebPlayerController controller = this;
        // Reads the id of whichever provider is active now, so after a switch to CAST the events
        // carry the cast provider's id.
        BaseProvider playerState = controller.playbackState.getProvider(controller.playbackState.activeType);
        return playerState.getProviderId();
    }

    public void onPlayAttempt() {
        WebPlayerController controller = this;
        BaseProvider playerState = controller.playbackState.getProvider(controller.playbackState.activeType);
        String providerId = playerState.getProviderId();
        // Same lookup as getCurrentProviderId, sent as a playAttempt event.
        controller.eventDispatcher.sender.send(WebEventBridge.format("playAttempt"), WebEventBridge.format(providerId));
    }

    public void sendCastState() {
        WebPlayerController controller = this;
        BaseProvider playerState = controller.playbackState.getProvider(controller.playbackState.activeType);
        String providerId = playerState.getProviderId();
        boolean isCasting = controller.playbackState.isCastActive();
        // Builds a script object literal, such as { active: true } while casting, for the page's
        // cast event. Captions are hidden here only on the casting side, and the WEB branch of
        // setCurrentProviderType removes the hider.
        String json = String.format("{ active: %s }", isCasting);
        controller.scriptBridge.getApi().trigger("'cast'", json);
        if (isCasting) {
            controller.scriptBridge.addCaptionsHider();
        }
        WebEventBridge bridge = controller.eventDispatcher;
        // The same state also goes to the event bridge, tagged with the active provider id.
        bridge.sendCastingChanged(providerId, isCasting);
    }

    @Override
    public void play() {
        // Ad controllers are asked in the order IMA, FreeWheel, DAI; the first with a playing ad
        // takes the call and the page is not played here, although the DAI resume plays the page
        // itself.
        if (resumeImaAd() || resumeFwAd() || resumeDaiAd()) {
            return;
        }
        scriptBridge.getApi().play();
    }

    public void pause() {
        // Same order as play; only when no ad is playing does the page API pause.
        if (pauseImaAd() || pauseFwAd() || pauseDaiAd()) {
            return;
        }
        scriptBridge.getApi().pause();
    }

    public void seek(double seek) {
        // Targets past the end are clamped to the duration. With a DAI controller, seeks during an
        // ad are dropped, and the first seek that reaches the end is moved back by 2: with
        // duration 120, a seek to 150 becomes 120 and then 118. After endSeekHandled is set, later
        // end seeks go to 120 unchanged.
        seek = Math.min(seek, playerState.duration);

        if (daiController != null) {
            if (daiController.adPlaying) {
                return;
            }
            if (!daiController.endSeekHandled && seek >= playerState.duration) {
                daiController.endSeekHandled = true;
                seek = playerState.duration - 2;
            }
        }
        scriptBridge.getApi().seek(seek);
    }

    public boolean isMuted() {
        // Reads the config's mute flag, not live playback state.
        return config.getMute();
    }

    public void playAd(AdSource source, String... tags) {
        // While a DAI controller exists, manual ads are refused with a warning.
        if (daiController != null) {
            Log.w("JW Player", context.getResources().getString(R.string.playad_dai_notice));
            return;
        }
        // VAST tags go straight to the page. IMA needs the module and ads enabled; the entitlement
        // check is started or deferred, and a new controller replaces any earlier one before the
        // tags play. Any other source does nothing.
        if (source == AdSource.VAST) {
            scriptBridge.getApi().playAd(tags);
        } else if (source == AdSource.IMA && ExternalModule.IMA.isAvailable(true) && adsEnabled) {
            loadLicense();
            if (imaController != null) {
                destroyImaController();
            }
            createImaController();
            imaController.playAd(tags);
        }
    }

    /**
     * The given event is received because the quality changed
     */
    @Override
    public void onQualityChanged(String providerId, JSONArray qualityLevels, int currentQuality) {
        // sendEvent carries the event name, provider id, JSON list and current index, as in the
        // track callbacks below.
        eventDispatcher.sendEvent("qualityChanged", providerId, qualityLevels, currentQuality);
    }

    /**
     * Abstraction of seekable to support DVR
     */
    @Override
    public void onSeekableRangeChanged(String providerId, double seekableEnd) {

        // The range always starts at 0.0 and only the end moves. Numbers are sent unformatted,
        // while names go through WebEventBridge.format.
        String startValue = "0.0";

        eventDispatcher.sender.send(WebEventBridge.format("seekableRangeChanged"), WebEventBridge.format(providerId), startValue, String.valueOf(seekableEnd));
    }

    // EXPOSE CAST EVENTS TO WEBAPP //

    @Override
    public void onAudioTrackChanged(String providerId, JSONArray list, int currentTrack) {
        eventDispatcher.sendEvent("audioTrackChanged", providerId, list, currentTrack);
    }

    @Override
    public void onSubtitlesTrackChanged(String providerId, JSONArray list, int currentTrack) {
        eventDispatcher.sendEvent("subtitlesTrackChanged", providerId, list, currentTrack);
    }

    @Override
    public void onStateChange(String providerId, PlayerState newState) {
        // The state is sent by its toString form, formatted like a name.
        eventDispatcher.sender.send(WebEventBridge.format("stateChange"), WebEventBridge.format(providerId), WebEventBridge.format(newState.toString()));
    }

    @Override
    public void onPlaybackRateChanged(String providerId, float newPlaybackRate) {
        eventDispatcher.sender.send(WebEventBridge.format("playbackRateChanged"), WebEventBridge.format(providerId), String.valueOf(newPlaybackRate));
    }

    @Override
    public void onSeeked(String providerId, double positionTime) {
        eventDispatcher.sender.send(WebEventBridge.format("seeked"), WebEventBridge.format(providerId), String.valueOf(positionTime));
    }

    @Override
    public void onItemLoaded(String providerId) {
        eventDispatcher.sender.send(WebEventBridge.format("itemLoaded"), WebEventBridge.format(providerId));
    }

    @Override
    public void onVisualQuality(String providerId, boolean isAuto, QualityLevel level, String reason) {
        WebEventBridge bridge = eventDispatcher;
        // Mode is either auto or manual; the level goes as raw JSON text, and the reason is
        // formatted.
        String mode = isAuto ? "auto" : "manual";
        String levelObj = level.toJson().toString();
        bridge.sender.send(WebEventBridge.format("visualQuality"), WebEventBridge.format(providerId), WebEventBridge.format(mode), levelObj, WebEventBridge.format(reason));
    }

    @Override
    public void onAudioTracks(String providerId, JSONArray list, int currentTrack) {
        eventDispatcher.sendEvent("audioTracks", providerId, list, currentTrack);
    }

    @Override
    public void onSubtitlesTracks(String providerId, JSONArray tracks, int index) {
        eventDispatcher.sendEvent("subtitlesTracks", providerId, tracks, index);
    }

    @Override
    public void onQualityLevels(String providerId, JSONArray list) {
        // This event carries no current index, so 0 is sent in that slot.
        eventDispatcher.sendEvent("qualityLevels", providerId, list, 0);
    }

    public void setCuePoints(List<Float> list) {
        // An empty list is ignored, so cues already on the page stay.
        if (list.isEmpty()) {
            return;
        }
        scriptBridge.getApi().setCues(list);
    }

    /**
     * Performs a 'click' at a quarter of the width and height of the wrapped WebView
     */
    @Override
    public void tapScreen() {

        // For example, a 1080 by 608 view is tapped at x 270, y 152, with a down event and then an
        // up event timed 1 ms later.
        final int y = webView.getHeight() / 4;
        final int x = webView.getWidth() / 4;

        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0
        );

        MotionEvent motionEvent2 = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 1,
                MotionEvent.ACTION_UP,
                x,
                y,
                0
        );

        webView.onTouchEvent(motionEvent);
        webView.onTouchEvent(motionEvent2);

        // Both events came from MotionEvent.obtain, so they are recycled after dispatch.
        motionEvent.recycle();
        motionEvent2.recycle();
    }
}
