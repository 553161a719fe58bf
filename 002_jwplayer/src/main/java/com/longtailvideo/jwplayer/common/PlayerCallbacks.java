package com.longtailvideo.jwplayer.common;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.analytics.AnalyticsTracker;
import com.longtailvideo.jwplayer.core.metadata.PlayerController;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The player's callbacks: the page loaded, the playlist set, the player ready and the native
 * provider's playback started, reset or failed. Analytics events
 * reported before the page has loaded reach it once it has.
 */
public class PlayerCallbacks extends AnalyticsTracker implements VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnReadyListener, InterceptingWebViewClient.PageFinishedListener,
        PlayerController.PlaybackListener {

    @Override
    public void onPageFinished(WebView webView) {
        reporter.attach(webView);
    }

    @Override
    public void onPlaylist(PlaylistEvent event) {
    }

    @Override
    public void onReady(ReadyEvent event) {
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlaybackReset() {
    }

    @Override
    public void onPlaybackError(Exception e) {
    }
}
