/*
 * Bridges meta events from the player's JavaScript and also lets native code send a MetaEvent
 * straight to listeners.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.events.MetaEvent;

public final class MetaBridge extends EventBridge<MetaEventType> {
    public MetaBridge(Handler handler, WebView webView, String objectName, EventConverter<MetaEventType> parser, EventDispatcher<MetaEventType>[] listeners) {
        super(handler, webView, objectName, MetaEventType.class, parser, listeners);
    }

    public final void sendMeta(MetaEvent event) {
        // Skips JSON parsing and dispatches directly, on the caller's thread rather than the
        // handler's.
        dispatch(MetaEventType.META, event);
    }
}
