/*
 * Builds a web-view based player around one main-thread Handler and one EventDispatcher. The state
 * tracker, optional captioning and cast components, the display-click handler, the media loader
 * and the provider array are all wired to that dispatcher. The WebView is configured, and the
 * playlist state, the dispatcher and two bridges are exposed to page script under fixed names.
 * Everything is then handed to a WebPlayerController. The generated script is built once and
 * cached. It subscribes to each web player event and calls the matching dispatcher method with the
 * event parameters as JSON.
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

import com.longtailvideo.jwplayer.DebugSettings;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.captions.CaptioningHandler;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastPlugin;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.InitializationBridge;
import com.longtailvideo.jwplayer.core.bridge.SafeRegionBridge;
import com.longtailvideo.jwplayer.core.provider.ContentClock;
import com.longtailvideo.jwplayer.core.provider.PlaybackItem;
import com.longtailvideo.jwplayer.core.provider.PlaylistState;
import com.longtailvideo.jwplayer.core.webview.PlayerChromeClient;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler2;
import com.longtailvideo.jwplayer.helpers.MediaLoader;
import com.longtailvideo.jwplayer.helpers.UserAgentProvider;
import com.longtailvideo.jwplayer.settings.PlayerState2;
import com.longtailvideo.jwplayer.settings.SettingsFactory;
import com.longtailvideo.jwplayer.support.PlayerBinder;
import com.longtailvideo.jwplayer.support.PlayerClock;

import java.util.Locale;

public final class PlayerFactory
{
    // Builds the script that forwards every web player event to the native handlers.
    private static String buildPlayerScript()
    {
        // The script is built on the first call and kept in a static field, so later calls return
        // the same string.
        if (playerScript == null)
        {
            StringBuilder script = new StringBuilder();
            // The ready event goes to the InitializationHandler interface instead of the
            // dispatcher and passes no parameters, so it is registered separately from the loop.
            script.append("playerInstance.on('ready', function(params) { InitializationHandler.onReady(); });");
            for (String eventName : eventNames)
            {
                // The first character is upper-cased with the US locale so the method name does
                // not depend on the device language; for example, "playlistItem" becomes
                // "onPlaylistItem". Each event name must be non-empty, or substring(0, 1) throws.
                String handlerName = "on" + eventName.substring(0, 1).toUpperCase(Locale.US) + eventName.substring(1);
                // Parameters are passed as a JSON string built by JSON.stringify; for example, the
                // "time" entry produces a call to
                // WebPlayerEventHandler.onTime(JSON.stringify(params)).
                script.append("playerInstance.on('").append(eventName).append("', function(params) { WebPlayerEventHandler.").append(handlerName).append("(JSON.stringify(params)); });");
            }

            playerScript = script.toString();
        }
        return playerScript;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static WebPlayerController createPlayer(Context context, PlayerConfig config, JWPlayerView playerView, WebView webView)
    {
        // Callbacks are posted to the main looper's thread, and the dispatcher, media loader,
        // content provider, safe-region bridge and controller all share this one handler.
        Handler handler = new Handler(context.getMainLooper());
        EventDispatcher eventDispatcher = new EventDispatcher(handler);
        // The tracker subscribes itself to the dispatcher in its constructor, so it must be
        // created after the dispatcher and before any events flow.
        PlayerStateTracker stateTracker = new PlayerStateTracker(eventDispatcher, config);
        FullscreenHandler2 fullscreenHandler = new FullscreenHandler2();
        CaptioningHandler captioningHandler = null;
        // CaptioningManager is only available from KitKat on; on older devices captioningHandler
        // stays null and the controller receives null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            captioningHandler = new CaptioningHandler((CaptioningManager)context.getSystemService(Context.CAPTIONING_SERVICE));
        }
        new ContextEventBinder(context, eventDispatcher);
        PlayerState2 playerState = new PlayerState2();
        CastController castController = null;
        // Cast is wired only if the cast manager was already initialized; otherwise castController
        // stays null and is passed to the controller as null.
        if (CastManager.isInitialized())
        {
            castController = new CastController(context, CastManager.getInstance(), stateTracker, playerView, playerState);
            eventDispatcher.addListener(castController);
        }
        DisplayClickHandler displayClickHandler = new DisplayClickHandler();
        eventDispatcher.addListener(displayClickHandler);
        MediaLoader mediaLoader = new MediaLoader(context, playerView, handler, stateTracker);
        // Slot 0 always holds the local content provider, while slot 1 holds the cast provider or
        // stays null when cast is not initialized.
        PlaybackItem providers[] = new PlaybackItem[2];
        providers[0] = new ContentClock(handler, mediaLoader, eventDispatcher, config, fullscreenHandler, new PlayerClock());
        if (CastManager.isInitialized())
        {
            providers[1] = new CastPlugin(CastManager.getInstance(), config);
        }
        PlaylistState playlistState = new PlaylistState(providers);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Remote debugging of web contents is enabled only when debug settings allow it and the
        // device runs KitKat or newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DebugSettings.debugEnabled)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // On API 18 and below, loads bypass the web view cache.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // On exactly API 16, the web view renders with a software layer.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript must be enabled for the injected player script and the exposed interfaces to
        // work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(UserAgentProvider.getUserAgent(context));
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebChromeClient(new PlayerChromeClient(webView));
        PlayerWebViewClient webViewClient = new PlayerWebViewClient(context);
        webView.setWebViewClient(webViewClient);
        InitializationBridge initializationBridge = new InitializationBridge(context);
        SafeRegionBridge safeRegionBridge = new SafeRegionBridge(handler);
        // These strings are the global names page script uses, and the generated script calls
        // WebPlayerEventHandler and InitializationHandler by name, so renaming either one stops
        // event delivery.
        webView.addJavascriptInterface(playlistState, "SDKRouter");
        webView.addJavascriptInterface(eventDispatcher, "WebPlayerEventHandler");
        webView.addJavascriptInterface(initializationBridge, "InitializationHandler");
        webView.addJavascriptInterface(safeRegionBridge, "SafeRegionHandler");
        WebPlayerController controller = new WebPlayerController(context, handler, playerView, webView, eventDispatcher, stateTracker, fullscreenHandler, config, SettingsFactory.create(context), captioningHandler, new PluginRegistry(), webViewClient, playerState, castController, displayClickHandler, mediaLoader, playlistState, buildPlayerScript(), initializationBridge, safeRegionBridge);
        // The fullscreen handler is created before the controller exists, so its back-reference is
        // filled in only after construction.
        fullscreenHandler.player = controller;
        new PlayerBinder(controller, eventDispatcher);
        return controller;
    }

    /**
     * The script calls WebPlayerEventHandler.on<Name> for each entry, so every entry needs a
     * matching method exposed by the dispatcher and must match the web player's event name
     * exactly.
     */
    private static final String eventNames[] = {
        "setupError", "playlist", "playlistItem", "play", "pause", "buffer", "idle", "error", "seek", "time", 
        "fullscreen", "levels", "levelsChanged", "captionsList", "captionsChanged", "adClick", "adComplete", "adSkipped", "adError", "adImpression", 
        "adTime", "adPause", "adPlay", "meta", "audioTracks", "audioTrackChanged", "mute", "playlistComplete", "complete", "beforePlay", 
        "beforeComplete", "firstFrame", "seeked", "visualQuality", "displayClick", "adRequest", "adStarted", "relatedOpen", "relatedClose", "relatedPlay", 
        "controls", "bufferChange"
    };
    /**
     * Holds the cached result of buildPlayerScript; it is null until the first player is created.
     */
    private static String playerScript;

}
