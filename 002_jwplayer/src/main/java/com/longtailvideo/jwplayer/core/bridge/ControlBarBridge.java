/*
 * Receives control-bar visibility changes from the player's JavaScript and feeds them into the
 * shared EventBridge pipeline, which parses the JSON and dispatches the event to listeners on the
 * handler's thread.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;

public final class ControlBarBridge extends EventBridge<ControlBarEventType> {
    public ControlBarBridge(Handler handler, WebView webView, String objectName, EventConverter<ControlBarEventType> parser, EventDispatcher<ControlBarEventType>[] listeners) {
        super(handler, webView, objectName, ControlBarEventType.class, parser, listeners);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public final void onControlBarVisibilityChanged(String jsonString) {
        // The id passed is the enum ordinal, the same index getScript hands out, so onEvent maps
        // it back to CONTROL_BAR_VISIBILITY.
        onEvent(ControlBarEventType.CONTROL_BAR_VISIBILITY.ordinal(), jsonString);
    }
}
