/*
 * Static helpers that turn ad configuration into typed values: a seconds string into milliseconds,
 * and JSON string fields into AdSource, AdPosition and AdCompanionType constants. Each enum parser
 * returns a fixed default when its field is missing or empty. Otherwise it uppercases the text and
 * looks it up, so an unknown value throws rather than falling back. toJsonArray serializes a list
 * one element at a time.
 */
package com.longtailvideo.jwplayer.util;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdParser {
    public static final AdSource defaultSource = AdSource.VAST;
    public static final AdPosition defaultPosition = AdPosition.UNKNOWN;
    public static final AdCompanionType defaultCompanionType = AdCompanionType.HTML;

    public static long parseDurationMillis(String duration) throws NumberFormatException {
        float durationSeconds = Float.valueOf(duration);
        // The cast truncates toward zero: "1.5" gives 1500 and "0.0015" gives 1. Non-numeric text
        // throws NumberFormatException from Float.valueOf.
        return (long) (durationSeconds * 1000);
    }

    public static AdSource parseAdSource(JSONObject obj) {
        // optString yields an empty string when the key is absent, and the empty check maps that
        // to the default.
        String value = obj.optString("client");
        if (value.isEmpty()) {
            return defaultSource;
        }

        // "googima" maps to IMA. Any other value must match an AdSource constant or display name
        // (e.g. "freewheel" gives FW), or valueByName throws IllegalArgumentException. Locale.US
        // keeps case mapping independent of the device locale.
        value = value.replace("googima", "ima").toUpperCase(Locale.US);
        return AdSource.valueByName(value);
    }

    public static AdPosition parseAdPosition(JSONObject obj) {
        String value = obj.optString("adposition");
        if (value.isEmpty()) {
            return defaultPosition;
        }

        value = value.toUpperCase(Locale.US);
        // valueOf throws IllegalArgumentException when the uppercased text names no AdPosition
        // constant.
        return AdPosition.valueOf(value);
    }

    public static AdCompanionType parseCompanionType(JSONObject companionObj) {
        String value = companionObj.optString("type");
        if (value.isEmpty()) {
            return defaultCompanionType;
        }

        value = value.toUpperCase(Locale.US);
        return AdCompanionType.valueOf(value);
    }

    public static JSONArray toJsonArray(List<? extends JsonSerializable> list) {
        if (list == null) {
            // A null list yields null, while an empty list yields an empty array.
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (JsonSerializable serializable : list) {
            jsonArray.put(serializable.toJson());
        }
        return jsonArray;
    }
}
