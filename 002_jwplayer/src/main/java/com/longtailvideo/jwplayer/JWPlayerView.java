package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.gms.cast.framework.CastSession;
import com.longtailvideo.jwplayer.ads.ImaAdPlayer;
import com.longtailvideo.jwplayer.ads.AdsPlayback;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.ExternalMetadata;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerInitializer;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.PlaylistItemCallbackController;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.WebViewScriptExecutor;
import com.longtailvideo.jwplayer.core.bridge2.CustomButtonBridge;
import com.longtailvideo.jwplayer.core.bridge.ErrorBridge;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.LevelsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MuteEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.RelatedEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SharingEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.events.EventHandlerFactory;
import com.longtailvideo.jwplayer.core.loader.CoreLoader;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.core.metadata.PlayerController;
import com.longtailvideo.jwplayer.core.webview.DestroyableWebView;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.media.metadata.CueSource;
import com.longtailvideo.jwplayer.extensions.api.CustomButtonManager;
import com.longtailvideo.jwplayer.media.metadata.TimedMetadataDispatcher;
import com.longtailvideo.jwplayer.events.VisualQualityEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents.*;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents.*;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents.*;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.*;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;
import com.longtailvideo.jwplayer.fullscreen.DefaultFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.ExtensibleFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenBinding;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDialog;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.internal.DialogFullscreen;
import com.longtailvideo.jwplayer.fullscreen.internal.FullscreenTarget;
import com.longtailvideo.jwplayer.fullscreen.internal.ListViewFullscreen;
import com.longtailvideo.jwplayer.fullscreen.internal.OrientationLock;
import com.longtailvideo.jwplayer.fullscreen.internal.RecyclerViewFullscreen;
import com.longtailvideo.jwplayer.fullscreen.internal.SystemUiController;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.lifecycle.LifecycleHandler;
import com.longtailvideo.jwplayer.lifecycle.LifecycleHandlerFactory;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.player.ExoPlayerSettings;
import com.longtailvideo.jwplayer.player.VisibilityMonitor;
import com.longtailvideo.jwplayer.util.ClassUtils;
import com.longtailvideo.jwplayer.util.DeviceUtils;
import com.longtailvideo.jwplayer.util.FileUtils;
import com.longtailvideo.jwplayer.util.SdkVersion;
import com.longtailvideo.jwplayer.util.UrlRewriter;
import com.longtailvideo.jwplayer.util.WebViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Android view that hosts the web-based player. A WebView fills the frame, and every public call
 * is forwarded to the core controller built in initialize. The host must relay its Activity
 * lifecycle through onResume, onPause and onDestroy; onStart and onStop are empty.
 */
public class JWPlayerView extends FrameLayout {
    private ProgressBar loadingBar;
    private WebView webView;

    private PlayerConfig config;
    private WebPlayerController corePlayer;
    private VisibilityMonitor visibilityTracker;
    private PlayerStateTracker playerModel;
    private FullscreenBinding fullscreenManager;
    private ExternalMetadataHandler externalMetadataHandler;
    private CustomButtonManager customButtonManager;
    private TimedMetadataDispatcher inPlaylistMetadata;
    private CueSource eventMessageMetadata;

    /**
     * Copy-on-write set: the lifecycle loops iterate over a snapshot, so a listener added or
     * removed inside a callback does not disturb the loop. Adding the same listener twice keeps
     * one entry.
     */
    private CopyOnWriteArraySet<ViewLifecycleListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private LifecycleHandler lifecycleHandler;
    private CoreLoader coreLoader;
    /**
     * Created with the field, before initialize, because this same instance is handed to the core
     * player; getExoPlayerSettings returns this object.
     */
    private ExoPlayerSettings exoPlayerSettings = new ExoPlayerSettings();
    private ExperimentalApi experimentalApi = new ExperimentalApi();
    private JWFriendlyAdObstructions friendlyAdObstructions = new JWFriendlyAdObstructions();

    private ErrorBridge errorBridge;
    private PlaybackEventDispatcher playbackEvents;
    private AdEventDispatcher adEvents;
    private AudioEventDispatcher audioTrackEvents;
    private BufferEventDispatcher bufferEvents;
    private CaptionsEventDispatcher captionEvents;
    private ControlsEventDispatcher controlsEvents;
    private MetaEventDispatcher metaEvents;
    private PlaylistEventDispatcher playlistEvents;
    private LevelsEventDispatcher levelEvents;
    private RelatedEventDispatcher relatedEvents;
    private SharingEventDispatcher sharingEvents;
    private SeekEventDispatcher seekEvents;
    private MuteEventDispatcher muteEvents;
    private ReadyEventDispatcher readyEvents;
    private FullscreenEventDispatcher fullscreenEvents;
    // viewable poller instances
    private ViewableEventDispatcher primaryTracker;
    private ViewableEventDispatcher secondaryTracker;

    private PlaylistItemCallbackController itemCallbackHandler;

    /**
     * Held in a field so the lambda can unregister itself, and so onDestroy can pass the same
     * instance to unregisterListeners.
     */
    private CoreLoader.UpdateListener readyCallback;

    /**
     * Inflation constructor: the player config is read from the XML attributes of
     * R.styleable.JWPlayerView.
     */
    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor cannot run the WebView player, so edit mode only draws a static
        // preview and leaves every player field null.
        if (!isInEditMode()) {
            // The handler is added to lifecycleListeners and receives onCreate before initialize
            // runs.
            LifecycleHandler lifecycleHandler = createLifecycleHandler(context);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
            PlayerConfig config = new PlayerConfig.Builder(typedArray).build();
            // The config is built before this line; a recycled TypedArray must not be read again.
            typedArray.recycle();
            initialize(context, config, lifecycleHandler);
        } else {
            setPreviewLayout(context);
        }
    }

    /**
     * Preview for the layout editor: a black full-size RelativeLayout with the play button
     * centred. No WebView or player is created.
     */
    private void setPreviewLayout(Context context) {
        RelativeLayout baseLayout = new RelativeLayout(context);
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        baseLayout.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageResource(R.drawable.jw_play_button);
        baseLayout.addView(imageView);
        this.addView(baseLayout);
    }

    //  ***  CONSTRUCTORS + INITIALIZATION  *** //

    public JWPlayerView(Context context, PlayerConfig playerConfig) {
        super(context);
        // Programmatic constructor: unlike the XML one it never checks edit mode, so it always
        // builds the full player.
        initialize(context, playerConfig, createLifecycleHandler(context));
    }

    /**
     * Builds the WebView, the event dispatchers and the core player. Order matters: the WebView is
     * in the hierarchy before anything wraps it, corePlayer exists before the callback controller
     * and button manager that read from it, and playerModel is set before showLoading reads it.
     */
    private void initialize(final Context context, PlayerConfig playerConfig, LifecycleHandler lifecycleHandler) {
        this.config = playerConfig;
        this.lifecycleHandler = lifecycleHandler;
        // The core gets its own PlayerConfig instance built from the caller's, while this.config
        // keeps the caller's object. That is why later setters write to both configs.
        PlayerConfig copy = new PlayerConfig(playerConfig);
        this.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Added first, so the optional placeholder and the loading bar, added later, draw on top
        // of it in this FrameLayout.
        WebView webView = new DestroyableWebView(context);
        webView.setLayoutParams(layoutParams);
        addView(webView);
        this.webView = webView;

        WebViewScriptExecutor jsExecutor = new WebViewScriptExecutor(context, webView);
        CustomButtonBridge customButtonBridge = new CustomButtonBridge();
        // Every dispatcher below comes from this one bundle tied to the WebView, and the same
        // bundle is handed to createPlayer.
        final EventHandlerFactory.HandlerBundle events = EventHandlerFactory.createHandlers(webView);
        // generated & captured event handlers
        errorBridge = events.handlers.playback;
        adEvents = events.secondStates.advertisingState;
        playlistEvents = events.secondStates.playlistState;
        playbackEvents = events.secondStates.playbackState;
        audioTrackEvents = events.secondStates.audioState;
        bufferEvents = events.secondStates.bufferState;
        captionEvents = events.secondStates.captionsState;
        controlsEvents = events.secondStates.controlsState;
        metaEvents = events.secondStates.metadataState;
        levelEvents = events.secondStates.qualityState;
        relatedEvents = events.secondStates.relatedState;
        sharingEvents = events.secondStates.sharingState;
        seekEvents = events.secondStates.seekState;
        secondaryTracker = events.secondStates.viewabilityState;
        muteEvents = events.secondStates.volumeState;
        readyEvents = events.secondStates.generalState;
        fullscreenEvents = events.secondStates.resizeState;
        // Both viewable dispatchers, firstStates and secondStates viewabilityState, are registered
        // with the visibility monitor at the end of this method and again on every onResume.
        primaryTracker = events.firstStates.viewabilityState;
        // Create all the metadata dispatchers that go into the player.
        TimedMetadataDispatcher inPlaylistMetadata = new TimedMetadataDispatcher(events.firstStates.seekState);
        this.inPlaylistMetadata = inPlaylistMetadata;
        CueSource eventMessageMetadata = new CueSource();
        this.eventMessageMetadata = eventMessageMetadata;
        // initialize player
        corePlayer = PlayerInitializer.createPlayer(context, copy, this, webView, jsExecutor,
                customButtonBridge, lifecycleHandler, exoPlayerSettings, events, inPlaylistMetadata, eventMessageMetadata);
        // set up external controllers
        itemCallbackHandler = new PlaylistItemCallbackController(webView, corePlayer.scriptBridge.getApi());

        // playerModel must be assigned before showLoading below, which reads playerModel.controls.
        playerModel = corePlayer.playerState;
        fullscreenManager = corePlayer.fullscreenManager;

        // The button manager shares the core's asset cache, so addButton can allow a local image
        // file in it.
        InterceptingWebViewClient assetCache = corePlayer.assetCache;
        customButtonManager = new CustomButtonManager(customButtonBridge,
                jsExecutor, assetCache);

        // The placeholder takes the same MATCH_PARENT, centred params as the WebView and sits
        // above it. onAttachedToWindow skips fullscreen setup on the same devices.
        if (DeviceUtils.isPlaceholderRequired()) {
            PlaceholderView placeholderView = new PlaceholderView(context);
            placeholderView.setLayoutParams(layoutParams);
            this.addView(placeholderView);
        }
        // The spinner appears only when controls are on in this config copy and also in
        // playerModel.controls, which showLoading checks.
        if (copy.getControls()) {
            showLoading();
        }

        // One-shot ready callback: removes the spinner, then unregisters itself from
        // coreLoader. It reads the readyCallback field, which is assigned before it is
        // registered below.
        readyCallback = () -> {
            this.hideLoading();
            this.coreLoader.unregisterListeners(corePlayer, events.handlers.playback, readyCallback, this.lifecycleHandler);
        };
        // Registration comes after readyCallback is assigned, so the loader never gets a null
        // callback. unregisterListeners is later given these same four arguments.
        coreLoader = CoreLoader.getInstance(context, SdkVersion.getVersionName());
        coreLoader.registerListeners(corePlayer, events.handlers.playback, readyCallback, lifecycleHandler);

        // startPolling is called from onResume; here only the two viewable dispatchers are
        // attached.
        visibilityTracker = new VisibilityMonitor(this, corePlayer);
        externalMetadataHandler = new ExternalMetadataHandler(events.firstStates.seekState,
                events.firstStates.playlistState, events.firstStates.playbackState, corePlayer);
        visibilityTracker.addVisibilityListener(events.firstStates.viewabilityState);
        visibilityTracker.addVisibilityListener(events.secondStates.viewabilityState);
    }

    /**
     * Shows a centred ProgressBar only when playerModel.controls is set. The bar is created once
     * and reused, so call this only while it is detached: ViewGroup.addView throws for a child
     * that already has a parent.
     */
    private void showLoading() {
        // Only show the loading indicator if the controlbar is enabled per the SDK
        if (this.playerModel.controls) {
            if (this.loadingBar == null) {
                this.loadingBar = new ProgressBar(getContext());
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            this.addView(loadingBar, params);
        }
    }

    /**
     * Removing a view that is not a child has no effect, so this can run more than once.
     */
    private void hideLoading() {
        if (this.loadingBar != null) {
            this.removeView(this.loadingBar);
        }
    }

    /**
     * Returns SdkVersion.getVersionName(), the same value passed to CoreLoader.getInstance in
     * initialize.
     */
    public String getVersionCode() {
        return SdkVersion.getVersionName();
    }

    // ***  PUBLIC API METHODS *** //

    public void setup(PlayerConfig playerConfig) {
        // Replaces the kept config with the caller's object; the core again receives its own
        // PlayerConfig instance built from it.
        this.config = playerConfig;
        PlayerConfig copy = new PlayerConfig(playerConfig);
        corePlayer.loadPlayerConfig(copy);
    }

    /**
     * Sets a {@link PlaylistItemCallbackListener} object to receive callbacks when the next 
     * playlist item is about to be loaded. Passing <code>null</code> removes the current one.
     *  @param playlistItemCallbackListener The event listener to be added to the player
     */
    public void setPlaylistItemCallbackListener(PlaylistItemCallbackListener playlistItemCallbackListener) {
        // Null acts as removal and does the same reset as removePlaylistItemCallbackListener.
        if (playlistItemCallbackListener == null) {
            itemCallbackHandler.reset();
            return;
        }
        // Stores the listener, then enables the callback in the web controller. A later call
        // replaces the stored listener.
        itemCallbackHandler.callback = playlistItemCallbackListener;
        itemCallbackHandler.bridge.registerPlaylistItemCallback();
    }

    /**
     * Removes a {@link PlaylistItemCallbackListener} object if one has been registered
     */
    public void removePlaylistItemCallbackListener() {
        itemCallbackHandler.reset();
    }

    public void next() {
        corePlayer.scriptBridge.getApi().next();
    }

    /**
     * Writes the playlist and advertising to both this.config and the core's config, then reloads
     * the core from its own config. A null advertising clears any advertising set earlier.
     */
    public void load(List<PlaylistItem> playlist, AdvertisingBase advertising) {
        config.setPlaylist(playlist);
        config.setAdvertising(advertising);
        WebPlayerController core = corePlayer;
        core.config.setPlaylist(playlist);
        core.config.setAdvertising(advertising);
        core.loadPlayerConfig(core.config);
    }

    /**
     * Wraps a new PlaylistItem built from item in a one-element list. Going through load(list),
     * this also sets advertising to null.
     */
    public void load(PlaylistItem item) {
        ArrayList<PlaylistItem> list = new ArrayList<>();
        list.add(new PlaylistItem(item));
        load(list);
    }

    /**
     * Same as load(playlist, null), so any advertising already in the config is cleared.
     */
    public void load(List<PlaylistItem> playlist) {
        load(playlist, null);
    }

    /**
     *
     * @return The {@link PlayerConfig} object supplied to the player
     */
    public PlayerConfig getConfig() {
        return config;
    }

    /**
     *
     * @return The current {@link PlayerState} of the player
     */
    public PlayerState getState() {
        return playerModel.state;
    }

    /**
     * Starts or resumes playback of the current playlist item.
     */
    public void play() {
        corePlayer.play();
    }

    /**
     * Pauses playback.
     */
    public void pause() {
        corePlayer.pause();
    }

    /**
     * Stops playback and puts the player into the idle state.
     */
    public void stop() {
        // A DAI stream is stopped and the content player restored before the web controller is
        // told to stop. Local state is then set to IDLE directly, so getState() reports IDLE as
        // soon as this returns.
        WebPlayerController core = corePlayer;
        if (core.daiController != null) {
            core.daiController.stopStream();
            core.getWebProvider().imaDaiController = null;
            core.destroyDaiController();
        }
        core.scriptBridge.getApi().stop();
        PlayerStateTracker tracker = core.playerState;
        tracker.state = PlayerState.IDLE;
        tracker.reset();
        // After this, getVisualQuality() returns null and isControlBarVisible() false until new
        // events set them.
        tracker.visualQuality = null;
        tracker.controlBarVisible = false;
    }

    /**
     * Get the current media position (in seconds).
     *
     * @return Position in seconds.
     */
    public double getPosition() {
        return playerModel.position;
    }

    /**
     * Gets the position of the linear or live ad that is active at the time of this call
     *
     * @return The current linear ad position in seconds.
     */
    public double getAdPosition() {
        return playerModel.adPosition;
    }

    /**
     * Get the current media length (in seconds).
     *
     * @return Duration in seconds.
     */
    public double getDuration() {
        return playerModel.duration;
    }

    /**
     * Seeks to a relative time defined in seconds relative to the beginning of playback.
     *
     * @param position Destination time in seconds.
     */
    public void seek(double position) {
        corePlayer.seek(position);
    }

    /**
     *
     * @return <code>true</code> if the player is in fullscreen mode; <code>false</code> otherwise.
     */
    public boolean getFullscreen() {
        return playerModel.fullscreen;
    }

    /**
     * Enables/disables fullscreen mode.
     *
     * @param fullscreen <code>true</code> to go fullscreen; <code>false</code> to exit fullscreen.
     * @param useLandscapeOrientation <code>true</code> to allow rotation when fullscreen.
     */
    public void setFullscreen(boolean fullscreen, boolean useLandscapeOrientation) {
        // The rotation preference goes to the fullscreen handler first. With no handler set it is
        // dropped, and only the core call below runs.
        FullscreenBinding binding = this.fullscreenManager;

        FullscreenHandler handler = binding.handler;
        if (handler != null) {
            handler.onAllowRotationChanged(useLandscapeOrientation);
        }
        corePlayer.scriptBridge.getApi().setFullscreen(fullscreen);
    }

    /**
     * Shows or hides player controls.
     *
     * @param show <code>true</code> to show controls; <code>false</code> to hide controls.
     */
    public void setControls(boolean show) {
        // Hiding controls also removes the loading spinner at once; showing them does not bring it
        // back.
        if (!show) {
            this.hideLoading();
        }
        corePlayer.setControls(show);
    }

    /**
     * Calls VAST Ad Server and plays an ad from it.
     *
     * @param tag 1 or more VAST Ad Server URL's.
     */
    public void playAd(String... tag) {
        // Shorthand for playAd(AdSource.VAST, tag).
        corePlayer.playAd(AdSource.VAST, tag);
    }

    /**
     * Calls VAST/VAPI Ad Server playAds and plays an ad /pod from it.
     *
     * @param adSource Type of ad source.
     * @param overrides 1 or more VAST/VAPI Ad Server URL's or json objects.
     */
    public void playAd(AdSource adSource, String... overrides) {
        corePlayer.playAd(adSource, overrides);
    }

    /**
     * Pauses the current ad.
     */
    public void pauseAd() {
        // Precedence is IMA, then FreeWheel, then DAI, else the web player. Only the first
        // controller present is paused, even if several exist.
        if (corePlayer.imaController != null) {
            corePlayer.pauseImaAd();
        } else if (corePlayer.freewheelController != null) {
            corePlayer.pauseFwAd();
        } else if (corePlayer.daiController != null) {
            corePlayer.pauseDaiAd();
        } else {
            corePlayer.scriptBridge.getApi().pauseAd();
        }
    }

    /**
     * Pauses the current ad.
     *
     * @param pause <code>true</code> to pause the ad; <code>false</code> to resume the ad.
     */
    public void pauseAd(boolean pause) {
        // Same precedence as pauseAd(): IMA, FreeWheel, DAI, then the web player. true picks the
        // pause call, false the resume call.
        if (corePlayer.imaController != null) {
            if (pause) {
                corePlayer.pauseImaAd();
            } else {
                corePlayer.resumeImaAd();
            }
        } else if (corePlayer.freewheelController != null) {
            if (pause) {
                corePlayer.pauseFwAd();
            } else {
                corePlayer.resumeFwAd();
            }
        } else if (corePlayer.daiController != null) {
            if (pause) {
                corePlayer.pauseDaiAd();
            } else {
                corePlayer.resumeDaiAd();
            }
        } else {
            corePlayer.scriptBridge.getApi().setPauseAd(pause);
        }
    }

    /**
     * Set a WindowOpenHandler for this player that will be used to handle the user opening
     * browser overlays for click thrus and other operations.
     *
     * @param windowOpenHandler Instance of WindowOpenHandler that is called to open browser experiences.
     */
    public void setWindowOpenHandler(WindowOpenHandler windowOpenHandler) {
        // Stored on the core's asset cache; passing null stores null.
        corePlayer.assetCache.windowOpenHandler = windowOpenHandler;
    }

    /**
     * Opens the Related plugin card independently of SDK event flow.
     */
    public void openRelatedOverlay() {
        corePlayer.setRelatedOpen(true);
    }

    /**
     * Closes the Related plugin card independently of SDK event flow.
     */
    public void closeRelatedOverlay() {
        corePlayer.setRelatedOpen(false);
    }

    /**
     * Opens the Sharing plugin card independently of SDK event flow.
     */
    public void openSharingOverlay() {
        corePlayer.setSharingOpen(true);
    }

    /**
     * Closes the Sharing plugin card independently of SDK event flow.
     */
    public void closeSharingOverlay() {
        corePlayer.setSharingOpen(false);
    }

    public List<PlaylistItem> getPlaylist() {
        return playerModel.playlist;
    }

    /**
     * Gets the index value of the currently loaded or playing playlist item.
     *
     * @return The index number.
     */
    public int getPlaylistIndex() {
        return playerModel.playlistIndex;
    }

    /**
     * Gets the currently loaded playlist item.
     *
     * @return The {@link PlaylistItem} of the currently playing item.
     */
    public PlaylistItem getPlaylistItem() {
        return playerModel.playlistItem;
    }

    /**
     * Gets the PlaylistItem with specified index number from the current playlist.
     *
     * @param index Item index to retrieve.
     * @return The {@link PlaylistItem} from the index parameter.
     */
    public PlaylistItem getPlaylistItem(int index) {
        return playerModel.getPlaylistItem(index);
    }

    /**
     * Skips to the next item specified in the playlist.
     *
     * @param index Index from playlist.
     */
    public void playlistItem(int index) {
        corePlayer.scriptBridge.getApi().playlistItem(index);
    }

    /**
     * @return Percentage of current video buffered.
     */
    public int getBuffer() {
        return playerModel.bufferPercent;
    }

    /**
     * @return A list of available {@link QualityLevel qualities}.
     */
    public List<QualityLevel> getQualityLevels() {
        return playerModel.levels;
    }

    /**
     *
     * @return Current quality (index of {@link JWPlayerView#getQualityLevels()}.
     */
    public int getCurrentQuality() {
        return playerModel.qualityIndex;
    }

    /**
     * Set the video quality by quality level index.
     *
     * @param index Index in the {@link JWPlayerView#getQualityLevels} array.
     */
    public void setCurrentQuality(int index) {
        corePlayer.scriptBridge.getApi().setCurrentQuality(index);
    }

    /**
     *
     * @return Returns the playback rate of the player.
     */
    public float getPlaybackRate() {
        return playerModel.playbackRate;
    }

    /**
     * Set the current playback rate of the player.
     *
     * @param playbackRate Player's desired playback rate.
     */
    public void setPlaybackRate(float playbackRate) {
        corePlayer.scriptBridge.getApi().setPlaybackRate(playbackRate);
    }

    /**
     *
     * @return The visual quality level currently being played back.
     */
    public VisualQualityEvent getVisualQuality() {
        return playerModel.visualQuality;
    }

    /**
     *
     * @return The list of available captions tracks for the current playlist item
     */
    public List<Caption> getCaptionsList() {
        return playerModel.captions;
    }

    /**
     *
     * @return The index of the currently selected caption track.
     */
    public int getCurrentCaptions() {
        return playerModel.captionsTrackIndex;
    }

    /**
     * Set the caption track by index.
     *
     * @param index Index in the {@link JWPlayerView#getCaptionsList} array.
     */
    public void setCurrentCaptions(int index) {
        corePlayer.scriptBridge.getApi().setCurrentCaptions(index);
    }

    /**
     * Set the audio track by index.
     *
     * @param index Index in the {@link JWPlayerView#getAudioTracks} array.
     */
    public void setCurrentAudioTrack(int index) {
        corePlayer.scriptBridge.getApi().setCurrentAudioTrack(index);
    }

    /**
     * Get the currently active audio track's index
     *
     * @return Index in the {@link JWPlayerView#getAudioTracks} array.
     */
    public int getCurrentAudioTrack() {
        return playerModel.audioTrackIndex;
    }

    /**
     *
     * @return List of audio tracks.
     */
    public List<AudioTrack> getAudioTracks() { return playerModel.audioTracks; }

    /**
     *
     * @return <code>true</code> if currently muted; <code>false</code> otherwise.
     */
    public boolean getMute() {
        return playerModel.mute;
    }

    /**
     *
     * @return <code>true</code> if controls are enabled; <code>false</code> otherwise.
     */
    public boolean getControls() {
        return playerModel.controls;
    }

    /**
     * Get the instance of {@link ExoPlayerSettings} to customize Exoplayer settings
     * @return Instance of {@link ExoPlayerSettings}
     */
    @NonNull
    public ExoPlayerSettings getExoPlayerSettings() {
        return exoPlayerSettings;
    }

    /**
     * Get the instance of {@link ExperimentalApi} to access all the experimental properties and methods
     * @return Instance of {@link ExperimentalApi}
     */
    @NonNull
    public ExperimentalApi getExperimentalAPI() {
        return experimentalApi;
    }

    /**
     *
     * @return <code>true</code> if the ControlBar is currently rendered; <code>false</code> otherwise.
     */
    public boolean isControlBarVisible() {
        return playerModel.controlBarVisible;
    }

    /**
     * Mute the player if unmuted, unmute if muted.
     */
    public void setMute() {
        // Each config is flipped from its own current value, so they stay equal only if they were
        // equal before: both false become both true. The web player is told to toggle rather than
        // given a value. Unlike setMute(boolean), the IMA and FreeWheel players are not touched.
        config.setMute(!config.getMute());
        corePlayer.config.setMute(!corePlayer.config.getMute());
        corePlayer.scriptBridge.getApi().mute();
    }

    /**
     * Mute/Unmute the player.
     *
     * @param mute <code>true</code> to mute; <code>false</code> to unmute
     */
    public void setMute(boolean mute) {
        // Both configs are set before the IMA ad player reads the value back from the core's
        // config, so it receives the mute just passed in.
        config.setMute(mute);
        corePlayer.config.setMute(mute);
        corePlayer.scriptBridge.getApi().setMute(mute);
        // The IMA ad player is updated only while IMA is active and has an ads manager. FreeWheel
        // is updated only while its ad is playing.
        if (corePlayer.imaController != null && corePlayer.imaController.isActive()) {
            AdsPlayback imaController = corePlayer.imaController;
            boolean configMute = corePlayer.config.getMute();
            if (imaController.adsManager != null && imaController.isActive()) {
                imaController.adPlayer.setMute(configMute);
            }
        }
        if (corePlayer.freewheelController != null && corePlayer.freewheelController.isAdPlaying()) {
            corePlayer.freewheelController.maybeMuteAd();
        }
    }

    /**
     * Sets the {@link FullscreenHandler} for the current view.
     *
     * @param fullscreenHandler the Fullscreen handler
     */
    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        // Replaces the handler on the binding. When none is set, onAttachedToWindow picks one for
        // an Activity context.
        fullscreenManager.setHandler(fullscreenHandler);
    }

    /**
     * Sets whether to use system ui layout flags with fullscreen
     * @param useFullscreenLayoutFlags Set whether the fullscreen should use the layout flags.
     */
    protected void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
        // Kept on the binding as well as pushed to the current handler, so the value is still
        // recorded when no handler is set yet.
        FullscreenBinding binding = this.fullscreenManager;
        binding.useFullscreenLayoutFlags = useFullscreenLayoutFlags;
        FullscreenHandler handler = binding.handler;
        if (handler != null) {
            handler.setUseFullscreenLayoutFlags(useFullscreenLayoutFlags);
        }
    }

    /**
     * Sets the player license key.
     *
     * @param context       The context to retrieve the settings
     * @param licenseString The license key string given with the android app
     */
    public static void setLicenseKey(Context context, String licenseString) {
        // Static: stores the key through LicenseUtil with the given context, so no view instance
        // is needed.
        LicenseUtil.setLicenseKey(context, licenseString);
    }

    /**
     * Sets an analytics listener that collects data about the playback of the underlying media.
     *
     * @param listener Listener to attach to the player
     */
    public void setAnalyticsListener(AnalyticsListener listener) {
        corePlayer.playerInstance.setAnalyticsListener(listener);
    }

    /**
     * Returns a list containing the current metadata states.
     * @return List containing the metadata states
     */
    public List<ExternalMetadata> getExternalMetadata() {
        // Null when the handler is missing, as in edit mode where initialize never runs. Otherwise
        // returns a new list of the handler's metadata keys, so changing the list leaves the
        // handler's map unchanged.
        if (externalMetadataHandler == null) {
            return null;
        }
        return new ArrayList<>(externalMetadataHandler.metadataStates.keySet());
    }

    /**
     * Sets the external metadata states.
     * @param externalMetadata List containing the metadata states
     */
    public void setExternalMetadata(List<ExternalMetadata> externalMetadata) {
        externalMetadataHandler.setMetadataList(externalMetadata);
    }

    /**
     * Updates the source object to include the data in headers.
     *
     * @param httpHeaders Headers to use as part of source
     */
    public void updateHttpHeaders(Map<String, String> httpHeaders) {
        corePlayer.playerInstance.setRequestHeaders(httpHeaders);
    }

    /**
     * Add a custom button to the container for this player
     *
     * @param imagePath path to the button image
     * @param tooltip   text to display in the button's tooltip
     * @param listener  listener to handle click events from the button
     * @param id        button id to allow unique identification on click events
     * @param className class name to uniquely style the custom button
     */
    public void addButton(@NonNull String imagePath, @NonNull String tooltip, @Nullable OnCustomButtonClickListener listener,
                          @NonNull String id, @Nullable String className) {
        // A duplicate id is rejected before any side effect, so a failed call leaves the button
        // set unchanged.
        CustomButtonManager manager = this.customButtonManager;
        if (manager.buttonIds.contains(id)) {
            throw new IllegalArgumentException("Custom Button Id " + id + " is already in use.");
        }
        // The id is recorded before the script runs. removeButton clears it, which lets the id be
        // reused.
        manager.buttonIds.add(id);
        // Local file paths are allowed in the shared asset cache; other paths go straight to the
        // rewrite.
        if (FileUtils.isLocalPath(imagePath)) {
            manager.assetCache.allowUrl(imagePath);
        }
        String imageUrl = UrlRewriter.addInterceptPrefix(imagePath);
        // Every interpolated value is escaped for a single-quoted JS literal. Example: with
        // imagePath rewritten to U, tooltip "Tip", id "b1" and no className, the script is
        // playerInstance.addButton('U', 'Tip', function() {
        // CustomButtonHandler.onButtonClick('b1'); }, 'b1'); The escaped id is a String.format
        // argument, not part of the pattern, so a % in it is kept as is.
        String script = "playerInstance.addButton('" + escapeJs(imageUrl) + "', '" + escapeJs(tooltip) + "', "
                + String.format("function() { CustomButtonHandler.onButtonClick('%s'); }", escapeJs(id)) + ", '"
                + escapeJs(id) + "'"
                + (className != null ? ", '" + escapeJs(className) + "'" : "") + ");";
        manager.jsExecutor.evaluateScript(script, true, true);
        // A null listener is stored as is, and the id still counts as taken.
        manager.customButtonBridge.listeners.put(id, listener);
    }

    /**
     * Remove a custom button from the view
     *
     * @param id the String id that uniquely identifies a custom button associated to this view
     */
    public void removeButton(@NonNull String id) {
        CustomButtonManager manager = this.customButtonManager;
        // Runs even for an id that was never added; the script and both removals apply either way.
        String script = "playerInstance.removeButton('" + escapeJs(id) + "');";
        manager.jsExecutor.evaluateScript(script, true, true);
        manager.buttonIds.remove(id);
        manager.customButtonBridge.listeners.remove(id);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        // Null passes through as null, which string concatenation would write as the text null.
        // addButton passes className only after a null check.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a\b'c becomes a\\b\'c, and a newline becomes the two
        // characters \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // ***  Lifecycle Hooks *** //

    public void onStart() {
    }

    /**
     * Mirrors onPause. It reattaches native player events when idle, resumes the WebView and ad
     * controllers, re-registers the cast callbacks and reactivates a DAI stream. It then restarts
     * visibility polling and notifies the lifecycle listeners last.
     */
    public void onResume() {
        WebPlayerController core = corePlayer;
        if (core.isIdle()) {
            PlayerController controller = core.getWebProvider();
            if (controller.playerEvents != null) {
                controller.playerEvents.addPlayerEventListener(controller);
                controller.playerEvents.onResume();
            }
        }
        if (core.webView != null) {
            core.webView.onResume();
        }
        if (core.imaController != null) {
            core.imaController.resumeAd();
        }
        if (core.freewheelController != null) {
            core.freewheelController.onActivityResume();
        }
        if (core.castManager != null) {
            CastManager castManager = core.castManager;
            // With no current cast session, the stale cast state is cleared before the callbacks
            // are registered again.
            if (castManager.castContext.getSessionManager().getCurrentCastSession() == null) {
                castManager.clearCastState();
            }
            // The route callback and the session listener are the same objects that onPause
            // removes, so each resume and pause pair adds and removes them once.
            MediaRouteSelector selector = new MediaRouteSelector.Builder()
                    .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
            castManager.mediaRouter.addCallback(selector, castManager.mediaRouterCallback);
            castManager.castContext.getSessionManager().addSessionManagerListener(castManager.sessionManagerListener, CastSession.class);
        }
        ImaDaiController daiController = core.daiController;
        // Only a fully initialized DAI stream that has both ads playback and a stream player is
        // reactivated, matching the check in onPause.
        if (daiController != null && daiController.adEventHandler != null && daiController.streamPlayer != null
                && daiController.streamInitialized) {
            daiController.streamPlayer.playerHolder.getPlayer().start();
            daiController.resumeStream();
            daiController.adEventHandler.active = true;
        }
        FullscreenBinding binding = this.fullscreenManager;
        FullscreenHandler handler = binding.handler;
        if (handler != null) {
            handler.onResume();
        }
        // tell visibility monitor to start polling for visibility
        visibilityTracker.startPolling();
        // Both viewable dispatchers are added again on every resume; initialize already added them
        // once.
        visibilityTracker.addVisibilityListener(primaryTracker);
        visibilityTracker.addVisibilityListener(secondaryTracker);
        // Lifecycle listeners, including the handler from createLifecycleHandler, run only after
        // the player itself has resumed.
        for (ViewLifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }
    }

    /**
     * Suspends what onResume brings back. Inside the IMA branch the order of steps matters.
     */
    public void onPause() {
        WebPlayerController core = corePlayer;
        if (core.webView != null) {
            core.webView.onPause();
        }
        if (core.imaController != null) {
            AdsPlayback imaController = core.imaController;
            imaController.pauseAd();
            ImaAdPlayer adPlayer;
            if (imaController.adPlayer != null && (adPlayer = imaController.adPlayer).active) {
                adPlayer.pause();
                // The ad's position is saved in resumePosition before adMedia is nulled; swapping
                // these lines would read from null.
                adPlayer.resumePosition = adPlayer.adMedia.getPosition();
                adPlayer.webPlayer.setViewHidden(false);
                adPlayer.adMedia = null;
            }
        }
        ImaDaiController daiController = core.daiController;
        if (daiController != null && daiController.adEventHandler != null && daiController.streamPlayer != null
                && daiController.streamInitialized) {
            // Only the active flag is cleared. The stream is not stopped, and onResume calls
            // resumeStream on it.
            daiController.adEventHandler.active = false;
        }
        if (core.freewheelController != null) {
            core.freewheelController.onActivityPause();
        }
        if (core.castManager != null) {
            CastManager castManager = core.castManager;
            castManager.mediaRouter.removeCallback(castManager.mediaRouterCallback);
            castManager.castContext.getSessionManager().removeSessionManagerListener(castManager.sessionManagerListener, CastSession.class);
        }
        // Removes the jwplayer.mute entry from the WebView's localStorage on every pause.
        WebViewUtils.evaluate(core.webView, "localStorage.removeItem('jwplayer.mute');");
        // When the player is idle, any queued play and pending autostart are dropped and the
        // native player events are detached.
        if (core.isIdle()) {
            PlayerController controller = core.getWebProvider();
            controller.playQueued = false;
            controller.autoStart = false;
            if (controller.playerEvents != null) {
                controller.playerEvents.removePlayerEventListener(controller);
            }
            // controlsEnabled is the flag set by setBackgroundAudio. Without background audio the
            // core is paused here; with it, this pause is skipped.
            if (!core.controlsEnabled) {
                core.pause();
            }
        }
        FullscreenBinding binding = this.fullscreenManager;
        FullscreenHandler handler = binding.handler;
        if (handler != null) {
            handler.onPause();
        }
        // tell visibility monitor to stop polling for visibility
        visibilityTracker.stopPolling();
        for (ViewLifecycleListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    public void onStop() {
    }

    /**
     * Teardown order: fullscreen handler, ready-callback registration, native player, FreeWheel,
     * network monitor, visibility monitor, and the WebView last.
     */
    public void onDestroy() {
        FullscreenBinding binding = this.fullscreenManager;
        FullscreenHandler handler = binding.handler;
        if (handler != null) {
            handler.onDestroy();
        }
        // Unregisters with the same four arguments used at registration. This covers the case
        // where ready never fired and readyCallback is still registered.
        coreLoader.unregisterListeners(corePlayer, errorBridge, readyCallback, lifecycleHandler);
        WebPlayerController core = corePlayer;
        // Only in native playback mode are the queued play and ad-loading flags cleared and the
        // player events released.
        if (core.playbackState.activeType == ProviderType.WEB) {
            PlayerController controller = core.getWebProvider();
            controller.playQueued = false;
            controller.adsLoading = false;
            controller.playerEvents.onDestroy();
        }
        if (core.freewheelController != null) {
            core.freewheelController.destroy();
        }
        if (core.connectionStatus != null) {
            core.connectionStatus.networkMonitor.disable();
        }
        VisibilityMonitor monitor = this.visibilityTracker;
        monitor.stopPolling();
        // Detaches the monitor from its player view's ad-play and ready events, then drops both
        // viewable dispatchers from it.
        monitor.playerView.removeOnAdPlayListener(monitor);
        monitor.playerView.removeOnReadyListener(monitor);
        visibilityTracker.removeVisibilityListener(primaryTracker);
        visibilityTracker.removeVisibilityListener(secondaryTracker);
        // A WebView should be detached from the view hierarchy before destroy() is called on it.
        this.removeView(webView);
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * On attach, passes the layout params to the binding. When no handler is set and the context
     * is an Activity, it also picks a fullscreen handler from the nearest scrolling ancestor.
     * Skipped in edit mode, where there is no binding, and on devices that need the placeholder.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FullscreenBinding binding = this.fullscreenManager;
        if (binding != null && !DeviceUtils.isPlaceholderRequired()) {
            binding.applyLayoutParams(getLayoutParams());

            // The check is on getContext() itself, so a view built with a wrapper around an
            // Activity gets no default handler.
            if (binding.handler == null && getContext() instanceof Activity) {
                FullscreenHandler handler;
                // 0 means dialog, 1 ListView, 2 RecyclerView.
                int type = 0; // dialog
                ViewParent parent = getParent();
                // RecyclerView is looked up by name; if the class cannot be loaded, the
                // RecyclerView search is skipped.
                Class<?> recyclerViewClass = ClassUtils.loadFirstClass(
                        "androidx.recyclerview.widget.RecyclerView",
                        "androidx.recyclerview.widget.RecyclerView");
                if (recyclerViewClass != null) {
                    // Walks up every ancestor, not just the direct parent. A RecyclerView anywhere
                    // above wins over a ListView.
                    while (parent != null) {
                        if (recyclerViewClass.isInstance(parent)) {
                            type = 2; // RecyclerView
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
                // Searched only when no RecyclerView ancestor was found.
                if (type == 0) { // dialog
                    parent = getParent();
                    while (parent != null) {
                        if (parent instanceof ListView) {
                            type = 1; // ListView
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
                // A ListView ancestor gets DefaultFullscreenHandler and returns here, before the
                // dialog and controllers below are built.
                if (type == 1) { // ListView
                    handler = new DefaultFullscreenHandler((Activity) getContext(), this);
                    binding.setHandler(handler);
                    return;
                }

                Activity activity = (Activity) getContext();
                Handler mainHandler = new Handler(activity.getMainLooper());
                // One dialog is shared by the system UI controller, through its decor view, and by
                // the fullscreen target.
                Dialog dialog = new FullscreenDialog(activity, getContext());
                SystemUiController systemUiController = new SystemUiController(activity, corePlayer, mainHandler,
                        dialog.getWindow().getDecorView());
                OrientationLock orientationLock = new OrientationLock(activity, mainHandler);
                FullscreenTarget target;
                switch (type) {
                    case 0:
                        target = new DialogFullscreen(this, dialog);
                        break;
                    case 1:
                        target = new ListViewFullscreen(this, mainHandler, dialog);
                        break;
                    case 2:
                        target = new RecyclerViewFullscreen(this, mainHandler, dialog);
                        break;
                    default:
                        target = new DialogFullscreen(this, dialog);
                        break;
                }
                // Combines the target, the orientation lock and the system UI controller, which
                // share one main-thread Handler.
                binding.setHandler(new ExtensibleFullscreenHandler(target, orientationLock, systemUiController));
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Null in edit mode, where initialize never runs. Otherwise the binding receives the
        // params before the view itself applies them.
        if (fullscreenManager != null) {
            fullscreenManager.applyLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    public void initializeSurface() {
        corePlayer.playerInstance.initializeSurface();
    }

    public void destroySurface() {
        corePlayer.playerInstance.destroySurface();
    }

    /**
     * Stored as controlsEnabled, which onPause reads: false makes onPause pause the core while
     * idle.
     */
    public void setBackgroundAudio(boolean allowsBackgroundAudio) {
        corePlayer.controlsEnabled = allowsBackgroundAudio;
    }

    // ***  EVENT HANDLING *** //

    private LifecycleHandler createLifecycleHandler(Context context) {
        // Runs from the constructors before initialize. The new handler joins lifecycleListeners
        // before onCreate is sent, so it receives onCreate itself.
        LifecycleHandler lifecycleHandler = LifecycleHandlerFactory.create(context);
        lifecycleListeners.add(lifecycleHandler);
        notifyCreated();
        return lifecycleHandler;
    }

    /**
     * Sends onCreate to every listener in the set. It runs once per view, while the handler is the
     * only entry.
     */
    private void notifyCreated() {
        for (ViewLifecycleListener listener : lifecycleListeners) {
            listener.onCreate();
        }
    }

    /**
     * Adds a listener that will be called when READY event is sent from the player
     *
     * @param listener OnReadyListener
     */
    public void addOnReadyListener(OnReadyListener listener) {
        // Each add and remove pair registers with the dispatcher for that event group, keyed by
        // event type. Remove returns whether the listener had been registered.
        this.readyEvents.addListener(ReadyEventType.READY, listener);
    }

    /**
     * Removes past added listener from the list of READY event listeners if it was registered
     *
     * @param listener OnReadyListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnReadyListener(OnReadyListener listener) {
        return this.readyEvents.removeListener(ReadyEventType.READY, listener);
    }

    /**
     * Adds a listener that will be called when SETUP_ERROR event is sent from the player
     *
     * @param listener OnSetupErrorListener
     */
    public void addOnSetupErrorListener(OnSetupErrorListener listener) {
        this.readyEvents.addListener(ReadyEventType.SETUP_ERROR, listener);
    }

    /**
     * Removes past added listener from the list of SETUP_ERROR event listeners if it was registered
     *
     * @param listener OnSetupErrorListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnSetupErrorListener(OnSetupErrorListener listener) {
        return this.readyEvents.removeListener(ReadyEventType.SETUP_ERROR, listener);
    }

    /**
     * Adds a listener that will be called when the playlist is set
     *
     * @param listener OnPlaylistListener
     */
    public void addOnPlaylistListener(OnPlaylistListener listener) {
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, listener);
    }

    /**
     * Removes past added listener from the list of PLAYLIST event listeners if it was registered
     *
     * @param listener OnPlaylistListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnPlaylistListener(OnPlaylistListener listener) {
        return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, listener);
    }

    /**
     * Adds a listener that will be called when a playlist item set
     *
     * @param listener OnPlaylistItemListener
     */
    public void addOnPlaylistItemListener(OnPlaylistItemListener listener) {
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
    }

    /**
     * Removes past added listener from the list of PLAYLIST_ITEM event listeners if it was registered
     *
     * @param listener OnPlaylistItemListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnPlaylistItemListener(OnPlaylistItemListener listener) {
        return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, listener);
    }

    /**
     * Adds a listener that will be called then PLAY event starts
     *
     * @param listener OnPlayListener
     */
    public void addOnPlayListener(OnPlayListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.PLAY, listener);
    }

    /**
     * Removes past added listener from the list of PLAY event listeners
     *
     * @param listener OnPlayListener
     */
    public void removeOnPlayListener(OnPlayListener listener) {
        // Unlike most removers, this one discards the dispatcher's result.
        this.playbackEvents.removeListener(VideoPlayerEvent.PLAY, listener);
    }

    /**
     * Adds a listener that will be called then PAUSE event starts
     *
     * @param listener OnPauseListener
     */
    public void addOnPauseListener(OnPauseListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.PAUSE, listener);
    }

    /**
     * remove the listener given from the events
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnPauseListener(OnPauseListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.PAUSE, listener);
    }

    /**
     * Add new listener that will be called then BUFFER event starts
     *
     * @param listener The {@link OnBufferListener} object to be added to the player
     */
    public void addOnBufferListener(OnBufferListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.BUFFER, listener);
    }

    /**
     * Remove an {@link OnBufferListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnBufferListener(OnBufferListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.BUFFER, listener);
    }

    /**
     * Adds a listener that will be called then IDLE event starts
     *
     * @param listener OnIdleListener
     */
    public void addOnIdleListener(OnIdleListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.IDLE, listener);
    }

    /**
     * Removes past added listener from the list of IDLE event listeners
     *
     * @param listener OnIdleListener
     */
    public boolean removeOnIdleListener(OnIdleListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.IDLE, listener);
    }

    /**
     * Adds a listener that will be called if an error occurs
     *
     * @param listener OnErrorListener
     */
    public void addOnErrorListener(OnErrorListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.ERROR, listener);
    }

    /**
     * Removes past added listener from the list of ERROR event listeners
     *
     * @param listener OnErrorListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnErrorListener(OnErrorListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.ERROR, listener);
    }

    /**
     * Adds a listener that will be called if an warning occurs
     *
     * @param listener OnWarningListener
     */
    public void addOnWarningListener(OnWarningListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.WARNING, listener);
    }

    /**
     * Removes past added listener from the list of WARNING event listeners
     *
     * @param listener OnWarningListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnWarningListener(OnWarningListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.WARNING, listener);
    }

    /**
     * Add new listener that will be called then SEEK event starts
     *
     * @param listener The {@link OnSeekListener} object to be added to the player
     */
    public void addOnSeekListener(OnSeekListener listener) {
        this.seekEvents.addListener(SeekEventType.SEEK, listener);
    }

    /**
     * Remove an {@link OnSeekListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnSeekListener(OnSeekListener listener) {
        return this.seekEvents.removeListener(SeekEventType.SEEK, listener);
    }

    /**
     * Add new listener that will be called then TIME event starts
     *
     * @param listener The {@link OnTimeListener} object to be added to the player
     */
    public void addOnTimeListener(OnTimeListener listener) {
        this.seekEvents.addListener(SeekEventType.TIME, listener);
    }

    /**
     * Remove an {@link OnTimeListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnTimeListener(OnTimeListener listener) {
        return this.seekEvents.removeListener(SeekEventType.TIME, listener);
    }

    /**
     * Add new listener that will be called then FULLSCREEN event starts
     *
     * @param listener The {@link OnFullscreenListener} object to be added to the player
     */
    public void addOnFullscreenListener(OnFullscreenListener listener) {
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, listener);
    }

    /**
     * Remove an {@link OnFullscreenListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnFullscreenListener(OnFullscreenListener listener) {
        return this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, listener);
    }

    /**
     * Add new listener that will be called then LEVELS event starts
     *
     * @param listener The {@link OnLevelsListener} object to be added to the player
     */
    public void addOnLevelsListener(OnLevelsListener listener) {
        this.levelEvents.addListener(LevelsEventType.LEVELS, listener);
    }

    /**
     * Remove an {@link OnLevelsListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnLevelsListener(OnLevelsListener listener) {
        return this.levelEvents.removeListener(LevelsEventType.LEVELS, listener);
    }

    /**
     * Add new listener that will be called then LEVELS_CHANGED event starts
     *
     * @param listener The {@link OnLevelsChangedListener} object to be added to the player
     */
    public void addOnLevelsChangedListener(OnLevelsChangedListener listener) {
        this.levelEvents.addListener(LevelsEventType.LEVELS_CHANGED, listener);
    }

    /**
     * Remove an {@link OnLevelsChangedListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnLevelsChangedListener(OnLevelsChangedListener listener) {
        return this.levelEvents.removeListener(LevelsEventType.LEVELS_CHANGED, listener);
    }

    /**
     * Add new listener that will be called then AudioTracks event starts
     *
     * @param listener The {@link OnAudioTracksListener} object to be added to the player
     */
    public void addOnAudioTracksListener(OnAudioTracksListener listener) {
        this.audioTrackEvents.addListener(AudioEvent.AUDIO_TRACKS, listener);
    }

    /**
     * Remove an {@link OnAudioTracksListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnAudioTracksListener(OnAudioTracksListener listener) {
        return this.audioTrackEvents.removeListener(AudioEvent.AUDIO_TRACKS, listener);
    }

    /**
     * Add new listener that will be called then AudioTrackChanged event starts
     *
     * @param listener The {@link OnAudioTrackChangedListener} object to be added to the player
     */
    public void addOnAudioTrackChangedListener(OnAudioTrackChangedListener listener) {
        this.audioTrackEvents.addListener(AudioEvent.AUDIO_TRACK_CHANGED, listener);
    }

    /**
     * Remove an {@link OnAudioTrackChangedListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnAudioTrackChangedListener(OnAudioTrackChangedListener listener) {
        return this.audioTrackEvents.removeListener(AudioEvent.AUDIO_TRACK_CHANGED, listener);
    }

    /**
     * Adds a listener that will be called then MUTE event starts
     *
     * @param listener OnMuteListener
     */
    public void addOnMuteListener(OnMuteListener listener) {
        this.muteEvents.addListener(MuteEventType.MUTE, listener);
    }

    /**
     * Removes past added listener from the list of MUTE event listeners
     *
     * @param listener OnMuteListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnMuteListener(OnMuteListener listener) {
        return this.muteEvents.removeListener(MuteEventType.MUTE, listener);
    }

    /**
     * Add new listener that will be called then PlaybackRateChanged event starts
     *
     * @param listener The {@link OnPlaybackRateChangedListener} object to be added to the player
     */
    public void addOnPlaybackRateChangedListener(OnPlaybackRateChangedListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.PLAYBACK_RATE_CHANGED, listener);
    }

    /**
     * Remove an {@link OnPlaybackRateChangedListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public void removeOnPlaybackRateChangedListener(OnPlaybackRateChangedListener listener) {
        // Unlike most removers, this one discards the dispatcher's result.
        this.playbackEvents.removeListener(VideoPlayerEvent.PLAYBACK_RATE_CHANGED, listener);
    }

    /**
     * Add new listener that will be called then CaptionsList event starts
     *
     * @param listener The {@link OnCaptionsListListener} object to be added to the player
     */
    public void addOnCaptionsListListener(OnCaptionsListListener listener) {
        this.captionEvents.addListener(CaptionsEvent.CAPTIONS_LIST, listener);
    }

    /**
     * Remove an {@link OnCaptionsListListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnCaptionsListListener(OnCaptionsListListener listener) {
        return this.captionEvents.removeListener(CaptionsEvent.CAPTIONS_LIST, listener);
    }

    /**
     * Add new listener that will be called then CaptionsChanged event starts
     *
     * @param listener The {@link OnCaptionsChangedListener} object to be added to the player
     */
    public void addOnCaptionsChangedListener(OnCaptionsChangedListener listener) {
        this.captionEvents.addListener(CaptionsEvent.CAPTIONS_CHANGED, listener);
    }

    /**
     * Remove an {@link OnCaptionsChangedListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnCaptionsChangedListener(OnCaptionsChangedListener listener) {
        return this.captionEvents.removeListener(CaptionsEvent.CAPTIONS_CHANGED, listener);
    }

    /**
     * Adds a listener that will be called then AdClick event starts
     *
     * @param listener OnAdClickListener
     */
    public void addOnAdClickListener(OnAdClickListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_CLICK, listener);
    }

    /**
     * Removes past added listener from the list of AD_CLICK event listeners
     *
     * @param listener OnAdClickListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdClickListener(OnAdClickListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_CLICK, listener);
    }

    /**
     * Adds a listener that will be called then AdComplete event starts
     *
     * @param listener OnAdCompleteListener
     */
    public void addOnAdCompleteListener(OnAdCompleteListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_COMPLETE, listener);
    }

    /**
     * Removes past added listener from the list of AD_COMPLETE event listeners
     *
     * @param listener OnAdCompleteListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdCompleteListener(OnAdCompleteListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_COMPLETE, listener);
    }

    /**
     * Adds a listener that will be called then AdSkipped event starts
     *
     * @param listener OnAdSkippedListener
     */
    public void addOnAdSkippedListener(OnAdSkippedListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_SKIPPED, listener);
    }

    /**
     * Removes past added listener from the list of AD_SKIPPED event listeners
     *
     * @param listener OnAdSkippedListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdSkippedListener(OnAdSkippedListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_SKIPPED, listener);
    }

    /**
     * Adds a listener that will be called then AdError event starts
     *
     * @param listener OnAdErrorListener
     */
    public void addOnAdErrorListener(OnAdErrorListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_ERROR, listener);
    }

    /**
     * Removes past added listener from the list of AD_ERROR event listeners
     *
     * @param listener OnAdErrorListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdErrorListener(OnAdErrorListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_ERROR, listener);
    }

    /**
     * Adds a listener that will be called then AdWarning event starts
     *
     * @param listener OnAdWarningListener
     */
    public void addOnAdWarningListener(OnAdWarningListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_WARNING, listener);
    }

    /**
     * Removes past added listener from the list of AD_WARNING event listeners
     *
     * @param listener OnAdWarningListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdWarningListener(OnAdWarningListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_WARNING, listener);
    }

    /**
     * Adds a listener that will be called then AdImpression event starts
     *
     * @param listener OnAdImpressionListener
     */
    public void addOnAdImpressionListener(OnAdImpressionListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_IMPRESSION, listener);
    }

    /**
     * Removes past added listener from the list of AD_IMPRESSION event listeners
     *
     * @param listener OnAdImpressionListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdImpressionListener(OnAdImpressionListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_IMPRESSION, listener);
    }

    /**
     * Adds a listener that will be called then AdViewableImpression event starts
     *
     * @param listener OnAdViewableImpressionListener
     */
    public void addOnAdViewableImpressionListener(OnAdViewableImpressionListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_VIEWABLE_IMPRESSION, listener);
    }

    /**
     * Removes past added listener from the list of AD_VIEWABLE_IMPRESSION event listeners
     *
     * @param listener OnAdViewableImpressionListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdViewableImpressionListener(OnAdViewableImpressionListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_VIEWABLE_IMPRESSION, listener);
    }

    /**
     * Adds a listener that will be called then AdTime event starts
     *
     * @param listener OnAdTimeListener
     */
    public void addOnAdTimeListener(OnAdTimeListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_TIME, listener);
    }

    /**
     * Removes past added listener from the list of AD_TIME event listeners
     *
     * @param listener OnAdTimeListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdTimeListener(OnAdTimeListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_TIME, listener);
    }

    /**
     * Adds a listener that will be called then AdBreakStart event starts
     *
     * @param listener OnAdBreakStartListener
     */
    public void addOnAdBreakStartListener(OnAdBreakStartListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_BREAK_START, listener);
    }

    /**
     * Removes past added listener from the list of AD_BREAK_START event listeners
     *
     * @param listener OnAdBreakStartListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdBreakStartListener(OnAdBreakStartListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_BREAK_START, listener);
    }

    /**
     * Adds a listener that will be called then AdBreakEnd event starts
     *
     * @param listener OnAdBreakEndListener
     */
    public void addOnAdBreakEndListener(OnAdBreakEndListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_BREAK_END, listener);
    }

    /**
     * Removes past added listener from the list of AD_BREAK_END event listeners
     *
     * @param listener OnAdBreakEndListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdBreakEndListener(OnAdBreakEndListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_BREAK_END, listener);
    }

    /**
     * Add new listener that will be called then AdBreakIgnored event starts
     *
     * @param listener The {@link OnAdBreakIgnoredListener} object to be added to the player
     */
    public void addOnAdBreakIgnoredListener(OnAdBreakIgnoredListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_BREAK_IGNORED, listener);
    }

    /**
     * Remove an {@link OnAdBreakIgnoredListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnAdBreakIgnoredListener(OnAdBreakIgnoredListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_BREAK_IGNORED, listener);
    }

    /**
     * Adds a listener that will be called then the Ad is paused
     *
     * @param listener OnAdPauseListener
     */
    public void addOnAdPauseListener(OnAdPauseListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_PAUSE, listener);
    }

    /**
     * Removes past added listener from the list of AdPause event listeners
     *
     * @param listener OnAdPauseListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdPauseListener(OnAdPauseListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_PAUSE, listener);
    }

    /**
     * Adds a listener that will be called then the Ad plays
     *
     * @param listener OnAdPlayListener
     */
    public void addOnAdPlayListener(OnAdPlayListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_PLAY, listener);
    }

    /**
     * Removes past added listener from the list of AdPlay event listeners
     *
     * @param listener OnAdPlayListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdPlayListener(OnAdPlayListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_PLAY, listener);
    }

    /**
     * Adds a listener that will be called then AdSchedule event starts
     *
     * @param listener OnAdScheduleListener
     */
    public void addOnAdScheduleListener(OnAdScheduleListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_SCHEDULE, listener);
    }

    /**
     * Removes past added listener from the list of AD_SCHEDULE event listeners
     *
     * @param listener OnAdScheduleListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdScheduleListener(OnAdScheduleListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_SCHEDULE, listener);
    }

    /**
     * Add new listener that will be called then Meta event starts
     *
     * @param listener The {@link OnMetaListener} object to be added to the player
     */
    public void addOnMetaListener(OnMetaListener listener) {
        this.metaEvents.addListener(MetaEventType.META, listener);
    }

    /**
     * Remove an {@link OnMetaListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnMetaListener(OnMetaListener listener) {
        return this.metaEvents.removeListener(MetaEventType.META, listener);
    }

    /**
     * Add new listener that will be called then ExternalMetadata event starts
     *
     * @param listener The {@link OnExternalMetadataListener} object to be added to the player
     */
    public void addOnExternalMetadataListener(OnExternalMetadataListener listener) {
        // Goes straight to the metadata handler's listener list instead of an event dispatcher.
        this.externalMetadataHandler.externalMetadataListeners.add(listener);
    }

    /**
     * Remove an {@link OnExternalMetadataListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnExternalMetadataListener(OnExternalMetadataListener listener) {
        return this.externalMetadataHandler.externalMetadataListeners.remove(listener);
    }

    /**
     * Add new listener that will be called then PlaylistComplete event starts
     *
     * @param listener The {@link OnPlaylistCompleteListener} object to be added to the player
     */
    public void addOnPlaylistCompleteListener(OnPlaylistCompleteListener listener) {
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
    }

    /**
     * Remove an {@link OnPlaylistCompleteListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnPlaylistCompleteListener(OnPlaylistCompleteListener listener) {
        return this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
    }

    /**
     * Add new listener that will be called then COMPLETE event starts
     *
     * @param listener The {@link OnCompleteListener} object to be added to the player
     */
    public void addOnCompleteListener(OnCompleteListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.COMPLETE, listener);
    }

    /**
     * Remove an {@link OnCompleteListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnCompleteListener(OnCompleteListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.COMPLETE, listener);
    }

    /**
     * Add new listener that will be called then before play event starts
     *
     * @param listener The {@link OnBeforePlayListener} object to be added to the player
     */
    public void addOnBeforePlayListener(OnBeforePlayListener listener) {
        // BEFORE_PLAY and BEFORE_COMPLETE are registered on the advertising dispatcher, not the
        // playback one.
        this.adEvents.addListener(AdvertisingEvent.BEFORE_PLAY, listener);
    }

    /**
     * Remove an {@link OnBeforePlayListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnBeforePlayListener(OnBeforePlayListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.BEFORE_PLAY, listener);
    }

    /**
     * Add new listener that will be called then before complete event starts
     *
     * @param listener The {@link OnBeforeCompleteListener} object to be added to the player
     */
    public void addOnBeforeCompleteListener(OnBeforeCompleteListener listener) {
        this.adEvents.addListener(AdvertisingEvent.BEFORE_COMPLETE, listener);
    }

    /**
     * Remove an {@link OnBeforeCompleteListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnBeforeCompleteListener(OnBeforeCompleteListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.BEFORE_COMPLETE, listener);
    }

    /**
     * Add new listener that will be called then the media first frame event starts
     *
     * @param listener The {@link OnFirstFrameListener} object to be added to the player
     */
    public void addOnFirstFrameListener(OnFirstFrameListener listener) {
        this.playbackEvents.addListener(VideoPlayerEvent.FIRST_FRAME, listener);
    }

    /**
     * Remove an {@link OnFirstFrameListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnFirstFrameListener(OnFirstFrameListener listener) {
        return this.playbackEvents.removeListener(VideoPlayerEvent.FIRST_FRAME, listener);
    }

    /**
     * Add new listener that will be called then the state of the media becomes Viewable event starts
     *
     * @param listener The {@link OnViewableListener} object to be added to the player
     */
    public void addOnViewableListener(OnViewableListener listener) {
        // Uses the secondary viewable dispatcher, the one from events.secondStates.viewabilityState.
        this.secondaryTracker.addListener(ViewableEventType.VIEWABLE, listener);
    }

    /**
     * Remove an {@link OnViewableListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnViewableListener(OnViewableListener listener) {
        return this.secondaryTracker.removeListener(ViewableEventType.VIEWABLE, listener);
    }

    /**
     * Add new listener that will be called then AdMeta event starts
     *
     * @param listener The {@link OnAdMetaListener} object to be added to the player
     */
    public void addOnAdMetaListener(OnAdMetaListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_META, listener);
    }

    /**
     * Remove an {@link OnAdMetaListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnAdMetaListener(OnAdMetaListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_META, listener);
    }

    /**
     * Add new listener that will be called then the seek event ends
     *
     * @param listener The {@link OnSeekedListener} object to be added to the player
     */
    public void addOnSeekedListener(OnSeekedListener listener) {
        this.seekEvents.addListener(SeekEventType.SEEKED, listener);
    }

    /**
     * Remove an {@link OnSeekedListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnSeekedListener(OnSeekedListener listener) {
        return this.seekEvents.removeListener(SeekEventType.SEEKED, listener);
    }

    /**
     * Add new listener that will be called then the visual quality change event starts
     *
     * @param listener The {@link OnVisualQualityListener} object to be added to the player
     */
    public void addOnVisualQualityListener(OnVisualQualityListener listener) {
        this.levelEvents.addListener(LevelsEventType.VISUAL_QUALITY, listener);
    }

    /**
     * Remove an {@link OnVisualQualityListener} from the player
     *
     * @param listener The listener that should be removed
     */
    public boolean removeOnVisualQualityListener(OnVisualQualityListener listener) {
        return this.levelEvents.removeListener(LevelsEventType.VISUAL_QUALITY, listener);
    }

    /**
     * Add new listener that will be called then the display click event starts
     *
     * @param listener The {@link OnDisplayClickListener} object to be added to the player
     */
    public void addOnDisplayClickListener(OnDisplayClickListener listener) {
        this.controlsEvents.addListener(ControlBarEventType.DISPLAY_CLICK, listener);
    }

    /**
     * Remove an {@link OnDisplayClickListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */
    public boolean removeOnDisplayClickListener(OnDisplayClickListener listener) {
        return this.controlsEvents.removeListener(ControlBarEventType.DISPLAY_CLICK, listener);
    }

    /**
     * Add new listener that will be called to ask if the Ad is allowed to play
     *
     * @param listener The {@link OnAdRequestListener} object to be added to the player
     */
    public void addOnAdRequestListener(OnAdRequestListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_REQUEST, listener);
    }

    /**
     * Remove an {@link OnAdRequestListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */

    public boolean removeOnAdRequestListener(OnAdRequestListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_REQUEST, listener);
    }

    /**
     * Add new listener that will be called then AdStarted event starts
     *
     * @param listener The {@link OnAdStartedListener} object to be added to the player
     */
    public void addOnAdStartedListener(OnAdStartedListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_STARTED, listener);
    }

    /**
     * Remove an {@link OnAdStartedListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */

    public boolean removeOnAdStartedListener(OnAdStartedListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_STARTED, listener);
    }

    /**
     * Add new listener that will be called then controls event starts
     *
     * @param listener The {@link OnControlsListener} object to be added to the player
     */
    public void addOnControlsListener(OnControlsListener listener) {
        this.controlsEvents.addListener(ControlBarEventType.CONTROLS, listener);
    }

    /**
     * Remove an {@link OnControlsListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */
    public boolean removeOnControlsListener(OnControlsListener listener) {
        return this.controlsEvents.removeListener(ControlBarEventType.CONTROLS, listener);
    }

    /**
     * Add new listener that will be called then ControlBarVisibilty event starts
     *
     * @param listener The {@link OnControlBarVisibilityListener} object to be added to the player
     */
    public void addOnControlBarVisibilityListener(OnControlBarVisibilityListener listener) {
        this.controlsEvents.addListener(ControlBarEventType.CONTROL_BAR_VISIBILITY, listener);
    }

    /**
     * Remove an {@link OnControlBarVisibilityListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */
    public boolean removeOnControlBarVisibilityListener(OnControlBarVisibilityListener listener) {
        return this.controlsEvents.removeListener(ControlBarEventType.CONTROL_BAR_VISIBILITY, listener);
    }

    /**
     * Add new listener that will be called then BufferChange event starts
     *
     * @param listener The {@link OnBufferChangeListener} object to be added to the player
     */
    public void addOnBufferChangeListener(OnBufferChangeListener listener) {
        this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, listener);
    }

    /**
     * Remove an {@link OnBufferChangeListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */
    public boolean removeOnBufferChangeListener(OnBufferChangeListener listener) {
        return this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, listener);
    }

    /**
     * Add new listener that will be called then AdCompanions event starts
     *
     * @param listener The {@link OnAdCompanionsListener} object to be added to the player
     */
    public void addOnAdCompanionsListener(OnAdCompanionsListener listener) {
        this.adEvents.addListener(AdvertisingEvent.AD_COMPANIONS, listener);
    }

    /**
     * Remove an {@link OnAdCompanionsListener} from the player
     *
     * @param listener The listener that should be removed
     * @return true if given listener was removed from the player
     */
    public boolean removeOnAdCompanionsListener(OnAdCompanionsListener listener) {
        return this.adEvents.removeListener(AdvertisingEvent.AD_COMPANIONS, listener);
    }

    /**
     * Adds a listener that will be called then Related Node is opened
     *
     * @param listener OnRelatedOpenListener
     */
    public void addOnRelatedOpenListener(OnRelatedOpenListener listener) {
        this.relatedEvents.addListener(RelatedEventType.RELATED_OPEN, listener);
    }

    /**
     * Removes past added listener from the list of RELATED_OPEN event listeners
     *
     * @param listener OnRelatedOpenListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnRelatedOpenListener(OnRelatedOpenListener listener) {
        return this.relatedEvents.removeListener(RelatedEventType.RELATED_OPEN, listener);
    }

    /**
     * Adds a listener that will be called then Related Node is closed
     *
     * @param listener OnRelatedCloseListener
     */
    public void addOnRelatedCloseListener(OnRelatedCloseListener listener) {
        this.relatedEvents.addListener(RelatedEventType.RELATED_CLOSE, listener);
    }

    /**
     * Removes past added listener from the list of RELATED_CLOSE event listeners
     *
     * @param listener OnRelatedCloseListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnRelatedCloseListener(OnRelatedCloseListener listener) {
        return this.relatedEvents.removeListener(RelatedEventType.RELATED_CLOSE, listener);
    }

    /**
     * Adds a listener that will be called then Related Play event starts
     *
     * @param listener OnRelatedPlayListener
     */
    public void addOnRelatedPlayListener(OnRelatedPlayListener listener) {
        this.relatedEvents.addListener(RelatedEventType.RELATED_PLAY, listener);
    }

    /**
     * Removes past added listener from the list of RELATED_PLAY event listeners
     *
     * @param listener OnRelatedPlayListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnRelatedPlayListener(OnRelatedPlayListener listener) {
        return this.relatedEvents.removeListener(RelatedEventType.RELATED_PLAY, listener);
    }

    /**
     * Adds a listener that will be called then Sharing Node is opened
     *
     * @param listener OnSharingOpenListener
     */
    public void addOnSharingOpenListener(OnSharingOpenListener listener) {
        this.sharingEvents.addListener(SharingEventType.SHARING_OPEN, listener);
    }

    /**
     * Removes past added listener from the list of SHARING_OPEN event listeners
     *
     * @param listener OnSharingOpenListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnSharingOpenListener(OnSharingOpenListener listener) {
        return this.sharingEvents.removeListener(SharingEventType.SHARING_OPEN, listener);
    }

    /**
     * Adds a listener that will be called then Sharing Node is closed
     *
     * @param listener OnSharingCloseListener
     */
    public void addOnSharingCloseListener(OnSharingCloseListener listener) {
        this.sharingEvents.addListener(SharingEventType.SHARING_CLOSE, listener);
    }

    /**
     * Removes past added listener from the list of SHARING_CLOSE event listeners
     *
     * @param listener OnSharingCloseListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnSharingCloseListener(OnSharingCloseListener listener) {
        return this.sharingEvents.removeListener(SharingEventType.SHARING_CLOSE, listener);
    }

    /**
     * Adds a listener that will be called then a Sharing option is clicked
     *
     * @param listener OnSharingClickListener
     */
    public void addOnSharingClickListener(OnSharingClickListener listener) {
        this.sharingEvents.addListener(SharingEventType.SHARING_CLICK, listener);
    }

    /**
     * Removes past added listener from the list of SHARING_CLICK event listeners
     *
     * @param listener OnSharingClickListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnSharingClickListener(OnSharingClickListener listener) {
        return this.sharingEvents.removeListener(SharingEventType.SHARING_CLICK, listener);
    }

    /**
     * Adds a listener that will be called when an in-playlist metadata cue arrives.
     *
     * @param listener OnInPlaylistTimedMetadataListener
     */
    public void addOnInPlaylistTimedMetadataListener(OnInPlaylistTimedMetadataListener listener) {
        // Added straight to the TimedMetadataDispatcher's list; that dispatcher is fed from
        // firstStates.seekState.
        this.inPlaylistMetadata.metadataListeners.add(listener);
    }

    /**
     * Removes past added listener from the list of in playlist metadata listeners
     *
     * @param listener OnInPlaylistTimedMetadataListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnInPlaylistTimedMetadataListener(OnInPlaylistTimedMetadataListener listener) {
        return this.inPlaylistMetadata.metadataListeners.remove(listener);
    }

    /**
     * Adds a listener that will be called when an onEventMessage cue arrives.
     *
     * @param listener OnEventMessageMetadataListener
     */
    public void addOnEventMessageMetadataListener(OnEventMessageMetadataListener listener) {
        // Goes to the CueSource created in initialize and handed to createPlayer.
        this.eventMessageMetadata.listeners.add(listener);
    }

    /**
     * Removes past added listener from the list of event message metadata listeners
     *
     * @param listener OnEventMessageMetadataListener
     * @return true if given listener was removed from the player
     */
    public boolean removeOnEventMessageMetadataListener(OnEventMessageMetadataListener listener) {
        return this.eventMessageMetadata.listeners.remove(listener);
    }

    /**
     * Returns the {@link JWFriendlyAdObstructions} of this view.
     *
     * @return The {@link JWFriendlyAdObstructions} object.
     */
    public JWFriendlyAdObstructions getJWFriendlyAdObstructions() {
        // The same instance for the view's whole lifetime, created with the field.
        return friendlyAdObstructions;
    }

    /**
     * Callbacks this view relays: onCreate from the constructor, and onResume and onPause at the
     * end of onResume and onPause, after the player's own work.
     */
    public interface ViewLifecycleListener {
        void onCreate();

        void onPause();

        void onResume();
    }
}
