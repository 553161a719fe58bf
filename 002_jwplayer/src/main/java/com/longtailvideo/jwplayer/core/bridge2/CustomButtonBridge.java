/*
 * Routes custom-button clicks reported by the WebView's JavaScript to the single Java listener
 * registered under that button's ID, wrapping the ID in a CustomButtonClickEvent.
 */
package com.longtailvideo.jwplayer.core.bridge2;

import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.events.CustomButtonClickEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple bridge between javascript and the player used to proxy calls from custom buttons. When a custom button is clicked,
 * the listener registered for the button's ID is notified.
 */
public final class CustomButtonBridge {

    /**
     * Keyed by button ID, so a later put with the same ID replaces the earlier listener. Callers
     * register by writing to this map directly.
     */
    public Map<String, VideoPlayerEvents.OnCustomButtonClickListener> listeners = new HashMap<String, VideoPlayerEvents.OnCustomButtonClickListener>();

    /**
     * Called when a custom button is clicked in the UI.
     */
    @JavascriptInterface
    public final void onButtonClick(String id) {
        VideoPlayerEvents.OnCustomButtonClickListener listener = listeners.get(id);
        // A click for an ID with no registered listener is ignored without any error.
        if (listener != null) {
            listener.onCustomButtonClick(new CustomButtonClickEvent(id));
        }
    }
}
