/*
 * Connects player events raised in a WebView's JavaScript to native listeners. The constructor
 * indexes the enum's event names by ordinal and exposes the bridge to page script under
 * objectName. getScript emits JavaScript that subscribes to each name and calls onEvent with that
 * index and the params as JSON. onEvent moves to the Handler's thread, parses the JSON with the
 * EventConverter and hands the result to dispatch, which subclasses may override.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("LawOfDemeter")
public class EventBridge<T extends Enum<T> & EventType> implements EventHandler {
    /**
     * Event names for which onEvent skips building its trace string.
     */
    private static final List<String> SKIPPED_EVENTS = new ArrayList<String>() {{
        add("time");
        add("adTime");
    }};

    protected final String objectName;
    private final T[] eventTypes;
    protected final String[] eventNames;
    private final EventConverter<T> parser;
    private final EventDispatcher<T>[] listeners;

    @SuppressLint("AddJavascriptInterface")
    public EventBridge(Handler handler, WebView webView, String objectName, Class<T> eventType, EventConverter<T> parser, EventDispatcher<T>[] listeners) {
        this.handler = handler;
        this.objectName = objectName;
        // eventTypes and eventNames are both indexed by ordinal, so one id from the script selects
        // the matching constant and name.
        this.eventTypes = eventType.getEnumConstants();
        this.eventNames = getEventNames(eventType);
        this.parser = parser;
        this.listeners = listeners;

        // Exposes onEvent to page script under objectName; the calls generated by getScript rely
        // on this same name.
        webView.addJavascriptInterface(this, this.objectName);
    }

    // Called by WebView javascript
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onEvent(final int id, final String jsonString) {
        // JavascriptInterface calls arrive on a WebView background thread, so the work is posted
        // to the handler's thread; the id must lie in 0..eventNames.length-1, or the array lookup
        // throws inside the posted task.
        handler.post(() -> {
            T type = eventTypes[id];
            String name = eventNames[id];

            if (!SKIPPED_EVENTS.contains(name)) {
                StringBuilder sb = new StringBuilder("on('").append(name).append("'), json: ").append(jsonString);
            }

            // Malformed JSON, or a state that names no PlayerState, is printed and the event
            // dropped. A null result from the parser is still dispatched.
            try {
                JSONObject json = new JSONObject(jsonString);
                Event concreteEvent = EventBridge.this.parser.parse(type, json);
                dispatch(type, concreteEvent);
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public String getScript() {
        StringBuilder sb = new StringBuilder();
        // The loop index equals the ordinal, so the third constant, for example, is wired to
        // onEvent(2, ...) and maps back to that constant.
        for (int i = 0; i < eventNames.length; i++) {
            String name = eventNames[i];
            sb.append("playerInstance.on('").append(name).append("', function(params) { ").append(objectName).append(".onEvent(").append(i).append(", JSON.stringify(params)); });");
        }
        return sb.toString();
    }

    protected void dispatch(T eventType, Event event) {
        // Every dispatcher is checked for listeners registered under this ordinal; dispatchers
        // with no set or an empty set are skipped.
        for (EventDispatcher<T> dispatcher : listeners) {
            Set listenersByType = dispatcher.listenersByType.get(eventType.ordinal());
            if (listenersByType != null && listenersByType.size() != 0) {
                dispatcher.dispatch(eventType, listenersByType, event);
            }
        }
    }

    /**
     * Each constant's ordinal is used as its slot, so names[k] is the event name of constant k.
     */
    private static <T extends Enum<T> & EventType> String[] getEventNames(Class<T> eventType) {
        T[] eventTypes = eventType.getEnumConstants();
        String[] names = new String[eventTypes.length];
        for (T event : eventTypes) {
            names[event.ordinal()] = event.getEventName();
        }
        return names;
    }

    /**
     * Thread that runs the parsing and dispatch of events coming from JavaScript.
     */
    private Handler handler;
}
