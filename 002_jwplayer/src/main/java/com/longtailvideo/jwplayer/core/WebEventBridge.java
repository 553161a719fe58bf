package com.longtailvideo.jwplayer.core;

import org.json.JSONArray;

/**
 * The type Web event bridge.
 */
final class WebEventBridge {
    final ScriptBridge sender;

    /**
     * Instantiates a new Web event bridge.
     *
     * @param sender the sender
     */
    public WebEventBridge(ScriptBridge sender) {
        this.sender = sender;
    }

    /**
     * Send casting changed.
     *
     * @param id      the id
     * @param casting the casting
     */
    public final void sendCastingChanged(String id, boolean casting) {
        if (id == null) {
            return;
        }
        sender.send(format("castingChanged"), format(id), Boolean.toString(casting));
    }

    final void sendEvent(String event, String id, JSONArray args, int version) {
        sender.send(format(event), format(id), args.toString(), String.valueOf(version));
    }

    static String format(String field) {
        return String.format("'%s'", field);
    }
}
