/*
 * Helpers between ad objects and org.json values: one serializes a list of JsonSerializable items
 * into a JSONArray, and the others read the ad source, position and companion type from a
 * JSONObject. Each parser falls back to its public default when the field is missing or empty.
 */
package com.longtailvideo.jwplayer.util;

import android.text.TextUtils;

import com.longtailvideo.jwplayer.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdJsonParser {

    public static final AdSource defaultSource = AdSource.VAST;
    public static final AdPosition defaultPosition = AdPosition.UNKNOWN;
    public static final AdCompanionType defaultCompanionType = AdCompanionType.HTML;

    public static JSONArray toJsonArray(List<? extends JsonSerializable> items) {
        // A null list yields null rather than an empty array, while an empty list yields an empty
        // array.
        if (items == null) {return null;}

        JSONArray jsonArray = new JSONArray();
        for (JsonSerializable item : items) {
            jsonArray.put(item.toJson());
        }

        return jsonArray;
    }

    public static AdSource parseAdSource(JSONObject object) {
        // optString returns an empty string for a missing key, so an absent or empty "client" both
        // give VAST.
        String adClient = object.optString("client");

        if (TextUtils.isEmpty(adClient)) {
            return defaultSource;
        }

        return AdSource.valueByName(adClient);
    }

    public static AdPosition parseAdPosition(JSONObject object) {
        String position = object.optString("adposition");
        if (position.isEmpty()) {
            return defaultPosition;
        }
        // Upper-casing with Locale.US keeps the letters independent of the device locale, and a
        // value with no matching constant makes valueOf throw IllegalArgumentException.
        return AdPosition.valueOf(position.toUpperCase(Locale.US));
    }

    public static AdCompanionType parseCompanionType(JSONObject object) {
        String companionType = object.optString("type");
        if (companionType.isEmpty()) {
            return defaultCompanionType;
        }
        return AdCompanionType.valueOf(companionType.toUpperCase(Locale.US));
    }

}
