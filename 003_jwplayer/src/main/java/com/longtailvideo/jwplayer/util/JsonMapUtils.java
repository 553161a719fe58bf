/*
 * Converts between a string-to-string map and its JSON object text; null input, and the literal
 * "undefined" when parsing, give null.
 */
package com.longtailvideo.jwplayer.util;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapUtils {
    public static @Nullable String toJsonString(@Nullable Map<String, String> map) {
        if (map == null) { return null; }

        return new JSONObject(map).toString();
    }

    public static @Nullable Map<String, String> parseStringMap(@Nullable String json) {
        if (json == null || json.equals("undefined")) { return null; }

        Map<String, String> map = null;

        // On a parse error the map stays null, but if a later getString throws, the entries read
        // so far are still returned.
        try {
            JSONObject jsonObject = new JSONObject(json);
            map = new HashMap<>();

            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String nextKey = keys.next();
                map.put(nextKey, jsonObject.getString(nextKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
}
