/*
 * Holds one ad-break entry, made of a type, an offset and optional VMAP details, and converts it
 * from and to JSON. The list readers take an "adbreaks" array and call parseJson on each element,
 * which hands the nested "vmap" value to VMAPInfo.parseJson.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializes JSON representation of an adbreak element in the playlist.
 */
public class VMAPAdBreak implements JsonSerializable {
    private String type;
    private String offset;
    private VMAPInfo info;

    public VMAPAdBreak(String type, String offset, VMAPInfo info) {
        this.type = type;
        this.offset = offset;
        this.info = info;
    }

    /**
     * An element that fails to parse is printed and skipped, including one whose VMAP info lacks
     * breakid or timeoffset, so the list can be shorter than the array.
     */
    public static List<VMAPAdBreak> listFromJson(JSONArray adBreaksJson) {
        List<VMAPAdBreak> adBreaks = new ArrayList<>();
        for (int i = 0; i < adBreaksJson.length(); i++) {
            try {
                adBreaks.add(parseJson(adBreaksJson.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adBreaks;
    }

    public static List<VMAPAdBreak> listFromJson(String json) {
        JSONArray adBreaksJson = null;
        try {
            adBreaksJson = new JSONObject(json).optJSONArray("adbreaks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No ad breaks when the JSON is invalid or has no "adbreaks" array
        if (adBreaksJson == null) {
            return new ArrayList<>();
        }
        return listFromJson(adBreaksJson);
    }

    /**
     * type and offset are optional and stay null when absent. The "vmap" value is read as a string
     * and parsed again as a JSON object, and any failure there reaches the caller.
     */
    public static VMAPAdBreak parseJson(JSONObject json) throws JSONException {
        String type = json.optString("type", null);
        String offset = json.optString("offset", null);

        VMAPInfo vmapInfo = null;
        if (json.has("vmap")) {
            vmapInfo = VMAPInfo.parseJson(json.getString("vmap"));
        }

        return new VMAPAdBreak(type, offset, vmapInfo);
    }

    public static VMAPAdBreak parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        // A null type or offset is left out by putOpt, and a null info leaves out "vmap", so an
        // empty break writes {}.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("type", type);
            result.putOpt("offset", offset);
            if (info != null) {
                result.put("vmap", info.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
