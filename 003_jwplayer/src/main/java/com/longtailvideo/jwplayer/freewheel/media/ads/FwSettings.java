/*
 * Holds five identifier fields and an optional string map of custom parameters, and serializes
 * them to JSON under lowercase keys. The identifiers are set at construction and can later change
 * only through overwriteSettings, which merges in the non-null values of another instance. Custom
 * parameters are set separately and are never merged.
 */
package com.longtailvideo.jwplayer.freewheel.media.ads;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FwSettings implements JsonSerializable {
    private Integer networkId;
    private String serverId;
    private String profileId;
    private String sectionId;
    private String mediaId;
    /**
     * Stays null until setCustomParams is called, and toJson then leaves out the "custom" key.
     */
    @Nullable
    private Map<String, String> customParams;

    public FwSettings(Integer networkId, String serverId, String profileId, String sectionId, String mediaId) {
        this.networkId = networkId;
        this.serverId = serverId;
        this.profileId = profileId;
        this.sectionId = sectionId;
        this.mediaId = mediaId;
    }

    public final Integer getNetworkId() {
        return networkId;
    }

    public final String getServerId() {
        return serverId;
    }

    public final String getProfileId() {
        return profileId;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final String getMediaId() {
        return mediaId;
    }

    @Nullable
    public final Map<String, String> getCustomParams() {
        return customParams;
    }

    /**
     * Stores the caller's map reference, so later changes to that map appear in the next toJson
     * output.
     */
    public final void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The Integer is passed as an Object, and JSONObject.put removes the key for a null
            // value, so any null identifier is absent from the output instead of written as null.
            json.put("networkid", networkId);
            json.put("serverid", serverId);
            json.put("profileid", profileId);
            json.put("sectionid", sectionId);
            json.put("mediaid", mediaId);
            if (customParams != null) {
                json.put("custom", new JSONObject(customParams));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null lets FwAdvertising.toJson drop the fwsettings key through putOpt.
            return null;
        }
        return json;
    }

    /**
     * Only the argument's non-null identifiers replace this object's values, and customParams is
     * left untouched; for example, merging an instance that has only mediaId set changes mediaId
     * alone.
     */
    public final void overwriteSettings(FwSettings settings) {
        if (settings.getNetworkId() != null) {
            this.networkId = settings.getNetworkId();
        }
        if (settings.getServerId() != null) {
            this.serverId = settings.getServerId();
        }
        if (settings.getProfileId() != null) {
            this.profileId = settings.getProfileId();
        }
        if (settings.getSectionId() != null) {
            this.sectionId = settings.getSectionId();
        }
        if (settings.getMediaId() != null) {
            this.mediaId = settings.getMediaId();
        }
    }
}
