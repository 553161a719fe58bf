/*
 * Holds the VMAP identifiers of one ad break and converts them from and to JSON; VMAPAdBreak
 * builds it from its "vmap" value.
 */
package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializes JSON representation of an vmap info element in the playlist.
 */
public class VMAPInfo implements JsonSerializable {
    private String id;
    private Integer item;
    private String breakId;
    private String timeOffset;

    public VMAPInfo(String id, Integer item, String breakId, String timeOffset) {
        this.id = id;
        this.item = item;
        this.breakId = breakId;
        this.timeOffset = timeOffset;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public Integer getItem() {
        return item;
    }

    @Nullable
    public String getBreakId() {
        return breakId;
    }

    @Nullable
    public String getTimeOffset() {
        return timeOffset;
    }

    /**
     * breakid and timeoffset are required: getString throws JSONException when either is missing,
     * and the exception propagates. id is optional, and item is read only when present, though a
     * non-numeric item also throws. Example: {"breakid":"b1","timeoffset":"start"} gives id and
     * item null.
     */
    public static VMAPInfo parseJson(JSONObject json) throws JSONException {
        String id = json.optString("id", null);
        Integer item = json.has("item") ? json.getInt("item") : null;
        String breakid = json.getString("breakid");
        String timeoffset = json.getString("timeoffset");
        return new VMAPInfo(id, item, breakid, timeoffset);
    }

    public static VMAPInfo parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        // putOpt leaves out null fields, so an info without id or item writes only breakid and
        // timeoffset.
        JSONObject result = new JSONObject();
        try {
            result.putOpt("id", id);
            result.putOpt("item", item);
            result.putOpt("breakid", breakId);
            result.putOpt("timeoffset", timeOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
