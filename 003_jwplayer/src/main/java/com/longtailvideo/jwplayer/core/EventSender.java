package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

/**
 * Sends named player events; the single-argument forms default both flags to true.
 */

abstract class EventSender {

    /**
     * Resolves to the abstract overload with an empty feature list.
     */
    public void send(String eventName) {
        send(eventName, true, true);
    }

    public void send(String eventName, FeatureType... features) {
        send(eventName, true, true, features);
    }

    /**
     * Implementations receive every send; the shorter overloads always pass true for both flags.
     */
    public abstract void send(String eventName, boolean addDefaultJsEvents, boolean logEvent, FeatureType... features);
}
