/*
 * Builds the web-based player in one static call and returns the WebPlayerController that ties the
 * pieces together. Along the way it wires the HandlerBundle's dispatchers to the caller's
 * callbacks, creates the native playback and rendering objects, configures the WebView, and
 * exposes Java objects to page JavaScript. Step order matters: every object is built before the
 * objects that take it, and one PlayerStateTracker is shared by rendering, playback, cast and
 * controller objects. FullscreenBinding gets its controller reference only after the controller
 * exists. Cast support is registered only on non-TV devices that have the Play Store, the
 * Chromecast module and Play services reporting SUCCESS.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.longtailvideo.jwplayer.PlayerConstants;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.captions.CaptionStyle;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastSessionConfig;
import com.longtailvideo.jwplayer.common.PlayerCallbacks;
import com.longtailvideo.jwplayer.analytics.DeviceStateTracker;
import com.longtailvideo.jwplayer.common.DeviceInfoLoader;
import com.longtailvideo.jwplayer.configuration.LocalizationConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge2.CustomButtonBridge;
import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.bridge2.SafeRegionBridge;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.events.EventHandlerFactory.HandlerBundle;
import com.longtailvideo.jwplayer.core.bridge.EventHandler;
import com.longtailvideo.jwplayer.core.metadata.MetadataRelay;
import com.longtailvideo.jwplayer.core.metadata.PlayerController;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.core.webview.PosterChromeClient;
import com.longtailvideo.jwplayer.fullscreen.FullscreenBinding;
import com.longtailvideo.jwplayer.media.metadata.CueSource;
import com.longtailvideo.jwplayer.media.metadata.TimedMetadataDispatcher;
import com.longtailvideo.jwplayer.player.ExoPlayerSettings;
import com.longtailvideo.jwplayer.player.PlaybackController;
import com.longtailvideo.jwplayer.core.providers.ProviderRouter;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.player.HttpDataSourceFactories;
import com.longtailvideo.jwplayer.player.render.VideoSurfaceRenderer;
import com.longtailvideo.jwplayer.util.DeviceFlags;
import com.longtailvideo.jwplayer.util.ExternalModule;
import com.longtailvideo.jwplayer.util.PlayStoreChecker;
import com.longtailvideo.jwplayer.util.WebViewAdListener;

import java.util.List;

public final class PlayerInitializer {
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static WebPlayerController createPlayer(Context context, PlayerConfig playerConfig, JWPlayerView jwPlayerView, WebView webView, WebViewScriptExecutor scriptExecutor, CustomButtonBridge customButtonBridge, PlayerCallbacks playerCallbacks, ExoPlayerSettings exoPlayerSettings, HandlerBundle handlerBundle, TimedMetadataDispatcher timedMetadataDispatcher, CueSource cueSource) {
        // The handler list feeds two things: its scripts are concatenated below and handed to
        // WebPlayerController as one string.
        List<EventHandler> eventHandlers = handlerBundle.handlers.handlerList;
        // Every component built here posts work through this main-looper handler, whatever thread
        // createPlayer runs on.
        Handler mainHandler = new Handler(context.getMainLooper());
        PlaylistEventDispatcher playlistEventDispatcher = handlerBundle.firstStates.playlistState;
        ReadyEventDispatcher readyEventDispatcher = handlerBundle.firstStates.generalState;
        // The caller's callbacks are subscribed to PLAYLIST and READY before any page exists, so
        // the first events of either kind cannot be missed.
        playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST, playerCallbacks);
        readyEventDispatcher.addListener(ReadyEventType.READY, playerCallbacks);
        // One tracker gathers all the first-state dispatchers plus the config. It is later passed
        // to the renderer, playback controller, cast config and both controllers, so they share
        // one view of player state.
        PlayerStateTracker playerStateTracker = new PlayerStateTracker(handlerBundle.firstStates.playbackState,
                handlerBundle.firstStates.advertisingState, handlerBundle.firstStates.audioState, handlerBundle.firstStates.bufferState, handlerBundle.firstStates.captionsState, handlerBundle.firstStates.playlistState, handlerBundle.firstStates.qualityState, handlerBundle.firstStates.seekState, handlerBundle.firstStates.volumeState, handlerBundle.firstStates.controlsState, handlerBundle.firstStates.resizeState, playerConfig);
        FullscreenBinding fullscreenBinding = new FullscreenBinding();
        LocalizationConfig localizationConfig = new LocalizationConfig(context);
        // The UI bridge wraps a JsPlayerBridge on the same executor, so UI scripts and player
        // commands reach the page through one EventSender.
        UiScriptBridge uiScriptBridge = new UiScriptBridge(scriptExecutor, new JsPlayerBridge(scriptExecutor));
        WebEventBridge webEventBridge = new WebEventBridge(uiScriptBridge);
        CaptionStyle captionStyle = null;
        // CaptionStyle needs CaptioningManager, so it is built only on KitKat or later and stays
        // null on older devices. The controller receives that null as is.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            captionStyle = new CaptionStyle((CaptioningManager)context.getSystemService(Context.CAPTIONING_SERVICE));
        }
        // The result is discarded, so anything this object does must come from its constructor or
        // from references it stores elsewhere.
        new VolumeStreamController(context, handlerBundle.firstStates.playbackState, handlerBundle.firstStates.advertisingState);
        DeviceStateTracker deviceStateTracker = new DeviceStateTracker();
        DisplayClickHandler displayClickHandler = new DisplayClickHandler();
        // Display clicks from the control-bar dispatcher go to this handler, and the same instance
        // is passed to WebPlayerController.
        handlerBundle.firstStates.controlsState.addListener(ControlBarEventType.DISPLAY_CLICK, displayClickHandler);
        VideoSurfaceRenderer renderSurface = new VideoSurfaceRenderer(context, jwPlayerView, mainHandler, playerStateTracker);
        PlaybackController playbackController = new PlaybackController(context, jwPlayerView, mainHandler, playerStateTracker, exoPlayerSettings, handlerBundle.firstStates.advertisingState, handlerBundle.firstStates.controlsState, renderSurface);
        // The router starts with WEB as its type. The WEB provider is registered further down,
        // after PlayerController is built, and the CAST provider only in the cast branch.
        ProviderRouter providerRouter = new ProviderRouter(ProviderType.WEB);
        CastManager castSession = null;
        boolean isTv = DeviceFlags.isTv();
        boolean castAvailable = ExternalModule.CHROMECAST.isAvailable(false) &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        // When any condition fails, castSession stays null and that null is passed on to
        // PlayerController and WebPlayerController.
        if (!isTv && PlayStoreChecker.isPlayStoreInstalled(context) && castAvailable) {
            final CastContext sharedInstance = CastContext.getSharedInstance(context);
            CastSessionConfig castSessionConfig = new CastSessionConfig(playerConfig, playerStateTracker);
            castSession = new CastManager(context, sharedInstance);
            providerRouter.registerProvider(ProviderType.CAST, castSessionConfig);
        }
        // The final argument is true on every device except TV, following the same isTv check that
        // gates casting.
        PlayerController playerController = new PlayerController(mainHandler, playbackController, playerStateTracker, handlerBundle.handlers.quality, playerConfig, fullscreenBinding, playerCallbacks, castSession, timedMetadataDispatcher, handlerBundle.handlers.metadata, cueSource, !isTv);
        providerRouter.registerProvider(ProviderType.WEB, playerController);
        // A transparent WebView background lets the native video surface behind the web page show
        // through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This block runs only on KitKat or later and only when the PlayerConstants flag
        // expression holds. It then enables remote debugging of page content and wide viewport
        // handling.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (PlayerConstants.FLAG_FALSE || !PlayerConstants.FLAG_TRUE)) {
            WebView.setWebContentsDebuggingEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        // On Jelly Bean MR2 and older, the page is loaded without the WebView cache.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Plain Jelly Bean (API 16) gets software layer rendering and every other level gets
        // hardware layers.
        webView.setLayerType(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
        // The player page is script-driven, so JavaScript and DOM storage are on. File URLs are
        // refused universal access, and the user agent matches the one built for HTTP media
        // requests.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(HttpDataSourceFactories.buildUserAgent(context));
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // On TV the WebView does not take focus, so focus stays with the native views.
        if (isTv) {
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
        }
        // Disabling the user-gesture requirement lets the page start media playback from script.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebChromeClient(new PosterChromeClient());
        // The client is kept in a local because it is also passed into WebPlayerController.
        final InterceptingWebViewClient interceptingWebViewClient = new InterceptingWebViewClient(context, playerCallbacks);
        webView.setWebViewClient(interceptingWebViewClient);
        LicenseBridge licenseBridge = new LicenseBridge(context, handlerBundle.firstStates.generalState);
        SafeRegionBridge safeRegionBridge = new SafeRegionBridge(mainHandler);
        // These are the global object names page JavaScript uses to call back into Java. Calls to
        // SDKRouter are routed through providerRouter on the main handler.
        webView.addJavascriptInterface(new MetadataRelay(mainHandler, providerRouter), "SDKRouter");
        webView.addJavascriptInterface(licenseBridge, "InitializationHandler");
        webView.addJavascriptInterface(safeRegionBridge, "SafeRegionHandler");
        webView.addJavascriptInterface(customButtonBridge, "CustomButtonHandler");
        EmptyHolder emptyHolder = new EmptyHolder();
        BlankStatusProvider blankStatus = new BlankStatusProvider();
        StringBuilder eventScripts = new StringBuilder();
        // Handler scripts are joined in list order with no separator, so each script must be a
        // complete statement on its own.
        for (int i = 0; i < eventHandlers.size(); i++) {
            EventHandler eventHandler = eventHandlers.get(i);
            eventScripts.append(eventHandler.getScript());
        }
        final WebPlayerController webPlayerController = new WebPlayerController(context, mainHandler, webView, jwPlayerView,
                playerConfig, handlerBundle.handlers.playback, handlerBundle.firstStates.playbackState, handlerBundle.firstStates.advertisingState, handlerBundle.firstStates.playlistState, handlerBundle.firstStates.seekState, handlerBundle.firstStates.viewabilityState, handlerBundle.firstStates.resizeState, playerStateTracker,
                fullscreenBinding, DeviceInfoLoader.load(context)
                , captionStyle, interceptingWebViewClient, deviceStateTracker, castSession, 
                displayClickHandler,
                playbackController, providerRouter, eventScripts.toString(), licenseBridge,
                safeRegionBridge, playerCallbacks, localizationConfig, scriptExecutor,
                uiScriptBridge, webEventBridge, emptyHolder, blankStatus);
        // The binding was created before the controller it needs, so its back reference is filled
        // in here, once the controller exists.
        fullscreenBinding.core = webPlayerController;
        // The listener is not kept. It gets the WebView, both controllers and the advertising and
        // general dispatchers.
        new WebViewAdListener(webView, webPlayerController,
                handlerBundle.firstStates.advertisingState, handlerBundle.firstStates.generalState, playerController);
        return webPlayerController;
    }
}
