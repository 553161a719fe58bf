package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.accessibility.CaptioningManager;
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
        if (playerScript == null)
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("playerInstance.on('ready', function(params) { InitializationHandler.onReady(); });");
            String as[] = eventNames;
            int i = as.length;
            for (int j = 0; j < i; j++)
            {
                String s = as[j];
                String s1 = (new StringBuilder("on")).append(s.substring(0, 1).toUpperCase(Locale.US)).append(s.substring(1)).toString();
                stringbuilder.append((new StringBuilder("playerInstance.on('")).append(s).append("', function(params) { WebPlayerEventHandler.").append(s1).append("(JSON.stringify(params)); });").toString());
            }

            playerScript = stringbuilder.toString();
        }
        return playerScript;
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static WebPlayerController createPlayer(Context context, PlayerConfig playerconfig, JWPlayerView jwplayerview, WebView webview)
    {
        Handler handler = new Handler(context.getMainLooper());
        EventDispatcher eventdispatcher = new EventDispatcher(handler);
        PlayerStateTracker playerstatetracker = new PlayerStateTracker(eventdispatcher, playerconfig);
        FullscreenHandler2 fullscreenhandler2 = new FullscreenHandler2();
        CaptioningHandler captioninghandler = null;
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            captioninghandler = new CaptioningHandler((CaptioningManager)context.getSystemService("captioning"));
        }
        new ContextEventBinder(context, eventdispatcher);
        PlayerState2 playerstate2 = new PlayerState2();
        CastController castcontroller = null;
        if (CastManager.isInitialized())
        {
            castcontroller = new CastController(context, CastManager.getInstance(), playerstatetracker, jwplayerview, playerstate2);
            eventdispatcher.addListener(castcontroller);
        }
        DisplayClickHandler displayclickhandler = new DisplayClickHandler();
        eventdispatcher.addListener(displayclickhandler);
        MediaLoader medialoader = new MediaLoader(context, jwplayerview, handler, playerstatetracker);
        PlaybackItem aplaybackitem[] = new PlaybackItem[2];
        aplaybackitem[0] = new ContentClock(handler, medialoader, eventdispatcher, playerconfig, fullscreenhandler2, new PlayerClock());
        if (CastManager.isInitialized())
        {
            aplaybackitem[1] = new CastPlugin(CastManager.getInstance(), playerconfig);
        }
        PlaylistState playliststate = new PlaylistState(aplaybackitem);
        webview.setBackgroundColor(0);
        if (android.os.Build.VERSION.SDK_INT >= 19 && DebugSettings.debugEnabled)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (android.os.Build.VERSION.SDK_INT <= 18)
        {
            webview.getSettings().setCacheMode(2);
        }
        if (android.os.Build.VERSION.SDK_INT == 16)
        {
            webview.setLayerType(1, null);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString(UserAgentProvider.getUserAgent(context));
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= 17)
        {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webview.setWebChromeClient(new PlayerChromeClient(webview));
        PlayerWebViewClient playerwebviewclient = new PlayerWebViewClient(context);
        webview.setWebViewClient(playerwebviewclient);
        InitializationBridge initializationbridge = new InitializationBridge(context);
        SafeRegionBridge saferegionbridge = new SafeRegionBridge(handler);
        webview.addJavascriptInterface(playliststate, "SDKRouter");
        webview.addJavascriptInterface(eventdispatcher, "WebPlayerEventHandler");
        webview.addJavascriptInterface(initializationbridge, "InitializationHandler");
        webview.addJavascriptInterface(saferegionbridge, "SafeRegionHandler");
        WebPlayerController webplayercontroller = new WebPlayerController(context, handler, jwplayerview, webview, eventdispatcher, playerstatetracker, fullscreenhandler2, playerconfig, SettingsFactory.create(context), captioninghandler, new PluginRegistry(), playerwebviewclient, playerstate2, castcontroller, displayclickhandler, medialoader, playliststate, buildPlayerScript(), initializationbridge, saferegionbridge);
        fullscreenhandler2.player = webplayercontroller;
        new PlayerBinder(webplayercontroller, eventdispatcher);
        return webplayercontroller;
    }

    private static final String eventNames[] = {
        "setupError", "playlist", "playlistItem", "play", "pause", "buffer", "idle", "error", "seek", "time", 
        "fullscreen", "levels", "levelsChanged", "captionsList", "captionsChanged", "adClick", "adComplete", "adSkipped", "adError", "adImpression", 
        "adTime", "adPause", "adPlay", "meta", "audioTracks", "audioTrackChanged", "mute", "playlistComplete", "complete", "beforePlay", 
        "beforeComplete", "firstFrame", "seeked", "visualQuality", "displayClick", "adRequest", "adStarted", "relatedOpen", "relatedClose", "relatedPlay", 
        "controls", "bufferChange"
    };
    private static String playerScript;

}
