package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

/**
 * Runs scripts in the web player; the shorter forms pass true for both flags, so the script waits
 * until the player is ready.
 */

abstract class EventSender {

    /**
     * Resolves to the abstract overload with an empty feature list.
     */
    public void evaluateScript(String script) {
        evaluateScript(script, true, true);
    }

    public void queueScript(String script, FeatureType... features) {
        evaluateScript(script, true, true, features);
    }

    /**
     * Implementations receive every script; the shorter overloads always pass true for both flags.
     */
    public abstract void evaluateScript(String script, boolean execute, boolean enqueue, FeatureType... features);
}
