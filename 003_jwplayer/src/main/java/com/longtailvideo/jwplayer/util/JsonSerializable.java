/*
 * One method with no default, so each model decides which keys it writes.
 */
package com.longtailvideo.jwplayer.util;

import org.json.JSONObject;

/**
 * Implemented by models that write themselves as a JSONObject.
 */
public interface JsonSerializable {
    JSONObject toJson();
}
