/*
 * Holds an ad's source and its list of tag strings, and converts the ad to and from JSON. The
 * "tag" key carries either one string or an array of strings: parsing accepts both, and writing
 * uses an array only when there is more than one tag. Missing keys or an unknown source name make
 * parsing return null rather than throw. Constructors and setTag copy incoming tags into a new
 * list.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements JsonSerializable {
    private AdSource source;
    private List<String> tag;

    /**
     * Varargs are copied into a fresh ArrayList, so later edits to a passed array do not reach
     * this ad.
     */
    public Ad(AdSource source, String... tags) {
        this.source = source;
        List<String> tagList = new ArrayList<>();
        Collections.addAll(tagList, tags);
        tag = tagList;
    }

    /**
     * Source and tag stay null until the setters are called.
     */
    public Ad() {}

    public Ad(Ad ad) {
        this.source = ad.source;
        List<String> tags = ad.tag;
        // A separate list is built, so tag changes on either ad stay apart; the strings themselves
        // are shared.
        List<String> tagList = new ArrayList<>(tags.size());
        for (String tag : tags) {
            tagList.add(tag);
        }
        this.tag = tagList;
    }

    public AdSource getSource() {
        return source;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }

    public void setTag(String... tags) {
        List<String> tagList = new ArrayList<>();
        Collections.addAll(tagList, tags);
        tag = tagList;
    }

    public static Ad parseJson(JSONObject obj) {
        Ad ad;
        try {
            // Upper-casing with Locale.US keeps the enum lookup independent of the device locale,
            // e.g. "googima" becomes "GOOGIMA", then IMA.
            String sourceStr = obj.getString("source").toUpperCase(Locale.US);
            if (sourceStr.equals("GOOGIMA")) sourceStr = "IMA";
            AdSource source = AdSource.valueOf(sourceStr);
            String tagStr;
            List<String> tagList;

            // optJSONArray gives null when "tag" is absent or not an array, so a single string tag
            // takes the else branch.
            JSONArray tagArr = obj.optJSONArray("tag");
            if (tagArr != null) {
                tagList = new ArrayList<>();
                for (int ii = 0; ii < tagArr.length(); ii++) {
                    tagStr = tagArr.getString(ii);
                    tagList.add(tagStr);
                }
                ad = new Ad(source,
                            tagList.toArray(new String[tagList.size()]));
            } else {
                tagStr = obj.getString("tag");
                ad = new Ad(source, tagStr);
            }
        } catch (JSONException|IllegalArgumentException ex) {
            ex.printStackTrace();
            // A missing key, a non-string value or an unknown source name all end here with a null
            // result.
            ad = null;
        }
        return ad;
    }

    public static Ad parseJson(String jsonString) throws JSONException {
        // Malformed JSON text throws to the caller, unlike field errors, which give null.
        JSONObject obj = new JSONObject(jsonString);
        return Ad.parseJson(obj);
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("source", source != null ? source.toString().toLowerCase(Locale.US) : null);
            // Example: tags [a, b] are written as a JSON array, while [a] is written as the plain
            // string "a".
            if (tag.size() > 1) {
                JSONArray tagArr = new JSONArray();
                for (String tagStr : tag) {
                    tagArr.put(tagStr);
                }
                obj.put("tag", tagArr);
            } else {
                obj.put("tag", tag.get(0));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj;
    }

}
