/*
 * Holds one companion ad's click URL, size, resource, type and creative-view URLs, and parseJson
 * builds one from a JSON object. The constructor stores the given list reference as is, and
 * getCreativeViews returns that same reference.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.util.AdJsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a companion ad.
 */
public class AdCompanion {
    private String click;
    private int height;
    private int width;
    private String resource;
    private AdCompanionType type;
    private List<String> creativeViews;


    public AdCompanion(String click, int height, int width, String resource, AdCompanionType type, List<String> creativeViews) {
        this.click = click;
        this.height = height;
        this.width = width;
        this.resource = resource;
        this.type = type;
        this.creativeViews = creativeViews;
    }

    public String getClick() {
        return click;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getResource() {
        return resource;
    }

    public AdCompanionType getType() {
        return type;
    }

    public List<String> getCreativeViews() {
        return creativeViews;
    }

    /**
     * Returns null instead of throwing when a required key (click, resource, height, width) or any
     * other lookup fails with a JSONException, so callers must check for null.
     */
    public static AdCompanion parseJson(JSONObject adCompanionJson) {
        try {
            String clickThroughUrl = adCompanionJson.getString("click");
            String url = adCompanionJson.getString("resource");
            AdCompanionType companionType = AdJsonParser.parseCompanionType(adCompanionJson);
            int height = adCompanionJson.getInt("height");
            int width = adCompanionJson.getInt("width");

            List<String> creativeUrls;
            // The creativeview array is optional; when it is present each entry is read with
            // getString, and one bad entry makes the whole parse return null.
            if (adCompanionJson.has("creativeview")) {
                creativeUrls = new ArrayList<>();
                JSONArray creativeUrlJsonArray = adCompanionJson.getJSONArray("creativeview");
                for (int i = 0; i < creativeUrlJsonArray.length(); i++) {
                    String creativeUrl = creativeUrlJsonArray.getString(i);
                    creativeUrls.add(creativeUrl);
                }
            } else {
                // A missing creativeview gives an immutable empty list rather than null, so a
                // parsed companion's getCreativeViews is never null but rejects additions.
                creativeUrls = Collections.emptyList();
            }
            return new AdCompanion(clickThroughUrl, height, width, url, companionType, creativeUrls);
        } catch (JSONException e) {
            return null;
        }
    }
}
