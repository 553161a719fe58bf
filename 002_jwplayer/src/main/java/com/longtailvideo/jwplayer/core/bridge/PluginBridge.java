/*
 * Subscribes to events raised by a named player plugin instead of the player itself, and reuses
 * EventBridge's parsing and dispatch. The generated script waits for the player's ready signal and
 * stores the plugin in a global variable named pluginName plus "Plugin". It then attaches one
 * listener per event name.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.types.EventType;

public final class PluginBridge<T extends Enum<T> & EventType> extends EventBridge<T> {
    private final String pluginName;

    public PluginBridge(Handler handler, WebView webView, String objectName, Class<T> eventType, EventConverter<T> parser, EventDispatcher<T>[] listeners, String pluginName) {
        super(handler, webView, objectName, eventType, parser, listeners);
        this.pluginName = pluginName;
    }

    @SuppressWarnings("DynamicRegexReplaceableByCompiledPattern")
    @Override
    public final String getScript() {
        String pluginRef = pluginName + "Plugin";
        StringBuilder sb = new StringBuilder();
        // the related plugin signals readiness with its own event
        sb.append("playerInstance.on(").append(pluginName.equals("related") ? "'relatedReady'" : "'ready'").append(", function(params) { ").append(pluginRef).append(" = playerInstance.getPlugin('").append(pluginName).append("'); if(").append(pluginRef).append(") { ");
        for (int i = 0; i < eventNames.length; i++) {
            String name = eventNames[i];
            // As in EventBridge, i is the ordinal that onEvent uses to find the constant.
            sb.append(pluginRef).append(".on('").append(name).append("', function(params) { ").append(objectName).append(".onEvent(").append(i).append(", JSON.stringify(params)); });");
        }
        sb.append("} });");
        return sb.toString();
    }
}
