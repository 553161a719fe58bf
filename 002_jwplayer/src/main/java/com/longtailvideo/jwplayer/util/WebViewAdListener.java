package com.longtailvideo.jwplayer.util;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.GeneralEvent;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.AdBreakEndEvent;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.AdSkippedEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdSource;

/**
 * Switches the WebView's layer type around JavaScript ads, and re-applies
 * controls and autostart on Android 4.3 and below.
 */
public final class WebViewAdListener implements
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdCompleteListener,
        AdvertisingEvents.OnAdPlayListener,
        AdvertisingEvents.OnAdSkippedListener,
        VideoPlayerEvents.OnReadyListener {

    private final PlayerControls player;
    private final BaseProvider playbackController;
    private final WebView webView;

    /**
     * Registers itself with both dispatchers on construction, so each instance receives these
     * events.
     */
    public WebViewAdListener(WebView webView, PlayerControls player, AdEventDispatcher adDispatcher, ReadyEventDispatcher readyDispatcher, BaseProvider playbackController) {
        this.player = player;
        this.playbackController = playbackController;
        this.webView = webView;
        adDispatcher.addListener(AdvertisingEvent.AD_BREAK_END, this);
        adDispatcher.addListener(AdvertisingEvent.AD_COMPLETE, this);
        adDispatcher.addListener(AdvertisingEvent.AD_PLAY, this);
        adDispatcher.addListener(AdvertisingEvent.AD_SKIPPED, this);
        readyDispatcher.addListener(GeneralEvent.READY, this);
    }

    @Override
    public void onAdComplete(AdCompleteEvent event) {
        reinitPlayer();
    }

    @Override
    public void onAdSkipped(AdSkippedEvent event) {
        reinitPlayer();
        // A skipped JavaScript creative puts the WebView back on the software layer.
        if (isJavaScriptCreative(event.getCreativeType())) {
            setSoftwareLayer(true);
        }
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {
        // After a VAST break ends, the WebView returns to the software layer whatever creative
        // played.
        if (event.getClient() == AdSource.VAST) {
            setSoftwareLayer(true);
        }
    }

    @Override
    public void onAdPlay(AdPlayEvent event) {
        // During a JavaScript creative, video playback stops and the WebView uses a hardware
        // layer.
        if (isJavaScriptCreative(event.getCreativeType())) {
            // Stop video playback while the JavaScript ad runs
            playbackController.stop();
            setSoftwareLayer(false);
        }
    }

    private void setSoftwareLayer(boolean software) {
        int type = software ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE;
        webView.setLayerType(type, null);
    }

    private void reinitPlayer() {
        // On API 18 and below, controls are turned off and on again, only when the config has them
        // enabled.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (player.getConfig().getControls()) {
                player.setControls(false);
                player.setControls(true);
            }
        }
    }

    /**
     * Exact match on two type strings; a null creative type gives false.
     */
    private static boolean isJavaScriptCreative(String creativeType) {
        return "application/javascript".equals(creativeType) || "vpaid-js".equals(creativeType);
    }

    @Override
    public void onReady(ReadyEvent event) {
        // On API 18 and below, an autostart player gets pause then play once ready.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (player.getConfig().getAutostart()) {
                player.pause();
                player.play();
            }
        }
    }
}
