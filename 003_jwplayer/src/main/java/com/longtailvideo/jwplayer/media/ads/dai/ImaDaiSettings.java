/*
 * Describes an IMA DAI stream either by an asset key or by a video id plus a CMS id, with an
 * optional API key and a stream type. parseJson picks the form from the keys present, and toJson
 * or addJson write the five fields back and leave out nulls.
 */
package com.longtailvideo.jwplayer.media.ads.dai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for IMA DAI streams.
 */
public class ImaDaiSettings implements JsonSerializable {

    /**
     * Only one identification form is filled: the asset-key constructor leaves videoId and cmsId
     * null, and the other constructor leaves assetKey null.
     */
    @Nullable
    private String videoId;
    @Nullable
    private String cmsId;
    @Nullable
    private String assetKey;
    @Nullable
    private String apiKey;
    @NonNull
    private StreamType streamType;

    /**
     * Constructor for a stream identified by an asset key
     */
    public ImaDaiSettings(@NonNull String assetKey, @NonNull StreamType streamType, @Nullable String apiKey) {
        this.assetKey = assetKey;
        this.streamType = streamType;
        this.apiKey = apiKey;
    }

    /**
     * Constructor for a stream identified by a video id and a CMS id
     */
    public ImaDaiSettings(@NonNull String videoId, @NonNull String cmsId, @NonNull StreamType streamType, @Nullable String apiKey) {
        this.videoId = videoId;
        this.cmsId = cmsId;
        this.streamType = streamType;
        this.apiKey = apiKey;
    }

    @Nullable
    public String getVideoId() {
        return videoId;
    }

    @Nullable
    public String getCmsId() {
        return cmsId;
    }

    @Nullable
    public String getAssetKey() {
        return assetKey;
    }

    @Nullable
    public String getApiKey() {
        return apiKey;
    }

    @NonNull
    public StreamType getStreamType() {
        return streamType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("videoId", videoId);
            result.putOpt("cmsId", cmsId);
            result.putOpt("assetKey", assetKey);
            result.putOpt("apiKey", apiKey);
            result.putOpt("streamType", streamType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the same keys as toJson but into the caller's object. A null field adds nothing, so a
     * key already present keeps its old value.
     */
    public void addJson(JSONObject jsonObjectToAddFieldsTo) {
        try {
            jsonObjectToAddFieldsTo.putOpt("videoId", videoId);
            jsonObjectToAddFieldsTo.putOpt("cmsId", cmsId);
            jsonObjectToAddFieldsTo.putOpt("assetKey", assetKey);
            jsonObjectToAddFieldsTo.putOpt("apiKey", apiKey);
            jsonObjectToAddFieldsTo.putOpt("streamType", streamType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ImaDaiSettings parseJson(JSONObject json) throws JSONException {
        String videoId = json.optString("videoId", null);
        String cmsId = json.optString("cmsId", null);
        String assetKey = json.optString("assetKey", null);
        String apiKey = json.optString("apiKey", null);
        String streamTypeStr = json.optString("streamType", null);
        // The stream type name is upper-cased, so "dash" gives DASH, and an absent key defaults to
        // HLS. Any other name makes valueOf throw IllegalArgumentException rather than
        // JSONException.
        StreamType streamType = streamTypeStr != null ? StreamType.valueOf(streamTypeStr.toUpperCase()) : StreamType.HLS;

        // An asset key takes precedence, so {"assetKey":"a","videoId":"v","cmsId":"c"} builds
        // asset-key settings and drops both ids. A video id without a CMS id, or neither form,
        // returns null.
        if (assetKey != null) {
            return new ImaDaiSettings(assetKey, streamType, apiKey);
        } else if (videoId != null && cmsId != null) {
            return new ImaDaiSettings(videoId, cmsId, streamType, apiKey);
        }

        return null;
    }

    public static ImaDaiSettings parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    public enum StreamType {
        HLS,
        DASH
    }
}
