/*
 * Holds the link, code, heading and site list for the player's share feature. It is filled from a
 * JSON object or string, from view attributes through Builder, or by copying another instance.
 * Fields stay null until set. The heading and site getters substitute defaults for null, while
 * toJson writes only the fields that were set, so the defaults never appear in the JSON.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharingConfig implements JsonSerializable {
    private String link;
    private String code;
    private String heading;
    private List<String> sites;

    /**
     * Copies the field references, so the sites list is the same List object as the source's and
     * changing its contents affects both configs.
     */
    public SharingConfig(SharingConfig sharingConfig) {
        this.link = sharingConfig.link;
        this.code = sharingConfig.code;
        this.heading = sharingConfig.heading;
        this.sites = sharingConfig.sites;
    }

    private SharingConfig(Builder builder) {
        this.link = builder.link;
        this.code = builder.code;
        this.heading = builder.heading;
        this.sites = builder.sites;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setHeading(String heading) {
        this.heading = heading;
    }

    public final void setSites(List<String> sites) {
        this.sites = sites;
    }

    public final @Nullable String getLink() {
        return this.link;
    }

    public final @Nullable String getCode() {
        return this.code;
    }

    /**
     * A null heading falls back to "Share Video"; an empty string counts as set and is returned
     * unchanged.
     */
    public final @NonNull String getHeading() {
        return this.heading != null ? this.heading : "Share Video";
    }

    /**
     * When sites is null, this returns the static DEFAULT_SITES instance itself, so every config
     * without its own sites hands out that same list object.
     */
    public final @NonNull List<String> getSites() {
        return this.sites != null ? this.sites : DEFAULT_SITES;
    }

    @Override
    public final String toString() {
        return this.toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        JSONObject sharingConfigJson = new JSONObject();
        try {
            // putOpt skips a null value, so unset fields produce no key and a config with nothing
            // set serializes to {}.
            sharingConfigJson.putOpt("link", this.link);
            sharingConfigJson.putOpt("code", this.code);
            sharingConfigJson.putOpt("heading", this.heading);
            sharingConfigJson.putOpt("sites", this.sites != null ? new JSONArray(this.sites) : null);
        } catch (JSONException e) {
            // A failure is printed and the partly filled object is still returned, not null.
            e.printStackTrace();
        }
        return sharingConfigJson;
    }

    public static SharingConfig parseJson(JSONObject json) throws JSONException {
        Builder sharingConfigBuilder = new Builder();
        sharingConfigBuilder.link(json.optString("link", null));
        sharingConfigBuilder.code(json.optString("code", null));
        // A missing "heading" stays null, so getHeading returns "Share Video".
        sharingConfigBuilder.heading(json.optString("heading", null));

        // optJSONArray yields null when "sites" is absent or not an array, leaving sites unset so
        // getSites falls back to the defaults. An empty array gives an empty list, which replaces
        // the defaults.
        JSONArray sitesJson = json.optJSONArray("sites");
        if (sitesJson != null) {
            List<String> sites = new ArrayList<>();
            for (int i = 0; i < sitesJson.length(); i++) {
                // getString can throw JSONException, which this overload passes on to its caller.
                sites.add(sitesJson.getString(i));
            }
            sharingConfigBuilder.sites(sites);
        }

        return sharingConfigBuilder.build();
    }

    public static SharingConfig parseJson(String json) {
        try {
            // A null string is parsed as an empty object, which gives a config whose heading and
            // sites getters return their defaults. Malformed JSON is printed and null is returned.
            return parseJson(json == null ? new JSONObject() : new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class Builder {
        private String link;
        private String code;
        private String heading;
        private List<String> sites;

        public Builder() {}

        /**
         * Only link, code and heading come from the view attributes, and sites stays null.
         * TypedArray.getString returns null for an attribute that was not set.
         */
        public Builder(TypedArray typedArray) {
            this.link = typedArray.getString(R.styleable.JWPlayerView_jw_sharing_link);
            this.code = typedArray.getString(R.styleable.JWPlayerView_jw_sharing_code);
            this.heading = typedArray.getString(R.styleable.JWPlayerView_jw_sharing_heading);
        }
        public Builder link(String link) {
            this.link = link;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder heading(String heading) {
            this.heading = heading;
            return this;
        }

        public Builder sites(List<String> sites) {
            this.sites = sites;
            return this;
        }

        public SharingConfig build() {
            return new SharingConfig(this);
        }
    }

    /**
     * Double-brace initialization creates an anonymous ArrayList subclass filled in the order
     * facebook, twitter, email.
     */
    private static final List<String> DEFAULT_SITES = new ArrayList<String>(){{
        this.add("facebook");
        this.add("twitter");
        this.add("email");
    }};
}
