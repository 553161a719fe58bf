package com.longtailvideo.jwplayer.core;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.json.JSONException;

/**
 * The type Playlist item callback controller.
 */
public final class PlaylistItemCallbackController {
    public VideoPlayerEvents.PlaylistItemCallbackListener callback;
    public final JsBridge bridge;
    private final String interfaceName = "SDKPlaylistItemCallbackController";
    private VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision decision = new VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision() {
        @Override
        public final void continuePlayback() {
            continueWithNextItem();
        }

        @Override
        public final void skip() {
            bridge.rejectPromise();
        }

        @Override
        public final void modify(PlaylistItem playlistItem) {
            bridge.resolvePromise(playlistItem.toJson()
                .toString());
        }
    };

    /**
     * Instantiates a new Playlist item callback controller.
     *
     * @param webView the web view
     * @param bridge  the bridge
     */
    public PlaylistItemCallbackController(WebView webView, JsBridge bridge) {
        this.bridge = bridge;
        webView.addJavascriptInterface(this, this.interfaceName);
    }

    /**
     * Reset.
     */
    public final void reset() {
        this.callback = null;
        this.bridge.clearPlaylistItemCallback();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public final void onPlaylistItemCallbackInvoked(String playlistItemString, int index) {
        if (this.callback != null) {
            PlaylistItem nextItem = null;
            try {
                nextItem = PlaylistItem.parseJson(playlistItemString);
            } catch (JSONException e) {
                // An unparsable item is passed on as null
            }

            this.callback.onBeforeNextPlaylistItem(this.decision, nextItem, index);
        } else {
            // If we're not listening for callbacks, immediately continue with the next item
            continueWithNextItem();
        }
    }

    final void continueWithNextItem() {
        this.bridge.resolvePromise(null);
    }
}
