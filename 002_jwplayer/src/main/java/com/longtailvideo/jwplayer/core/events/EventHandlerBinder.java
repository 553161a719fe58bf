/*
 * Static factory with one entry point per bridge kind. Each passes a fresh main-looper handler,
 * the WebView, the name, the converter and the dispatchers to the bridge's constructor and returns
 * the bridge. The generic bind serves plain event types and the plugin overload adds a plugin
 * name. The remaining methods fix the event type through their bridge class, and the error one
 * also passes the registry that links error ids to exceptions.
 */
package com.longtailvideo.jwplayer.core.events;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.ControlBarBridge;
import com.longtailvideo.jwplayer.core.bridge.ErrorBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.bridge.MediaTrackHolder;
import com.longtailvideo.jwplayer.core.bridge.MetaBridge;
import com.longtailvideo.jwplayer.core.bridge.PluginBridge;
import com.longtailvideo.jwplayer.core.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.LevelsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;

/**
 * Makes the bridges of EventHandlerFactory. Each bridge registers itself on the WebView under the
 * given name and posts the events it receives to the main thread.
 */
@SuppressWarnings("unchecked")
public final class EventHandlerBinder {

    /**
     * Private, so the class is only used through its static methods.
     */
    private EventHandlerBinder() {
    }

    private static Handler mainHandler() {
        // A new handler for each bridge, all on the main looper, so events posted by any bridge
        // run on the main thread in post order.
        return new Handler(Looper.getMainLooper());
    }

    public static <T extends Enum<T> & EventType> EventBridge<T> bind(WebView webView, String name, EventConverter<T> converter, Class<T> eventType, EventDispatcher<T>[] dispatchers) {
        return new EventBridge<>(mainHandler(), webView, name, eventType, converter, dispatchers);
    }

    /**
     * For the events of a player plugin, which the plugin itself fires.
     */
    public static <T extends Enum<T> & EventType> EventBridge<T> bind(WebView webView, String name, EventConverter<T> converter, Class<T> eventType, EventDispatcher<T>[] dispatchers, String pluginName) {
        // Returns the PluginBridge subtype under the EventBridge type, so callers see no
        // difference apart from the plugin name they gave.
        return new PluginBridge<>(mainHandler(), webView, name, eventType, converter, dispatchers, pluginName);
    }

    public static ErrorBridge bind(WebView webView, String name, EventConverter<VideoPlayerEvent> converter, PlaybackEventDispatcher[] dispatchers, ErrorRegistry errorRegistry) {
        // The registry is passed by reference, so entries added to it later are visible to the
        // bridge.
        return new ErrorBridge(mainHandler(), webView, name, converter, dispatchers, errorRegistry);
    }

    public static ControlBarBridge bind(WebView webView, String name, EventConverter<ControlBarEventType> converter, ControlsEventDispatcher[] dispatchers) {
        return new ControlBarBridge(mainHandler(), webView, name, converter, dispatchers);
    }

    public static MetaBridge bindMeta(WebView webView, String name, EventConverter<MetaEventType> converter, MetaEventDispatcher[] dispatchers) {
        return new MetaBridge(mainHandler(), webView, name, converter, dispatchers);
    }

    public static MediaTrackHolder bindMediaTracks(WebView webView, String name, EventConverter<LevelsEventType> converter, LevelsEventDispatcher[] dispatchers) {
        // The holder comes back with trackController still null.
        return new MediaTrackHolder(mainHandler(), webView, name, converter, dispatchers);
    }
}
