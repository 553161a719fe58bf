package com.longtailvideo.jwplayer.common;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.analytics.AnalyticsTracker;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The player's callbacks that its analytics follow: the page loaded, the playlist set ("pl") and
 * the player ready ("rd"). Events reported before the page has loaded reach it once it has.
 */
public class PlayerCallbacks extends AnalyticsTracker implements VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnReadyListener, InterceptingWebViewClient.PageFinishedListener {

    @Override
    public void onPageFinished(WebView webView) {
        reporter.attach(webView);
    }

    @Override
    public void onPlaylist(PlaylistEvent event) {
        reporter.report("pl");
    }

    @Override
    public void onReady(ReadyEvent event) {
        reporter.report("rd");
    }
}
