/*
 * Holds a player skin's name and URL, plus eleven colour strings grouped into control bar, time
 * slider, menus and tooltips sections. Instances come from Builder (empty or filled from view
 * attributes), from a nested JSON object whose sections mirror those groups, or by copying another
 * config. Fields remain null until set. Each colour getter returns a fixed fallback for null,
 * while the name and url getters can return null. toJson writes the raw fields back in the same
 * nested layout that parseJson reads, so a parsed config serializes to the keys it was given,
 * without the fallbacks.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinConfig implements JsonSerializable {
    /**
     * name and url are top-level JSON keys. Each remaining field belongs to one nested section
     * ("controlbar", "timeslider", "menus" or "tooltips") whose name matches its prefix.
     */
    private String name;
    private String url;
    private String controlBarText;
    private String controlBarIcons;
    private String controlBarIconsActive;
    private String controlBarBackground;
    private String timeSliderProgress;
    private String timeSliderRail;
    private String menusText;
    private String menusTextActive;
    private String menusBackground;
    private String tooltipsText;
    private String tooltipsBackground;

    /**
     * Copies all thirteen fields one by one. A field added to the class must also be handled here,
     * in the Builder constructor that reads attributes, and in both parseJson and toJson, or it is
     * lost on copy or round trip.
     */
    public SkinConfig(SkinConfig skinConfig) {
        this.name = skinConfig.name;
        this.url = skinConfig.url;
        this.controlBarText = skinConfig.controlBarText;
        this.controlBarIcons = skinConfig.controlBarIcons;
        this.controlBarIconsActive = skinConfig.controlBarIconsActive;
        this.controlBarBackground = skinConfig.controlBarBackground;
        this.timeSliderProgress = skinConfig.timeSliderProgress;
        this.timeSliderRail = skinConfig.timeSliderRail;
        this.menusText = skinConfig.menusText;
        this.menusTextActive = skinConfig.menusTextActive;
        this.menusBackground = skinConfig.menusBackground;
        this.tooltipsText = skinConfig.tooltipsText;
        this.tooltipsBackground = skinConfig.tooltipsBackground;
    }

    /**
     * Takes the builder's values as they stand, with no checks, so null fields stay null and only
     * the getters apply defaults.
     */
    private SkinConfig(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.controlBarText = builder.controlBarText;
        this.controlBarIcons = builder.controlBarIcons;
        this.controlBarIconsActive = builder.controlBarIconsActive;
        this.controlBarBackground = builder.controlBarBackground;
        this.timeSliderProgress = builder.timeSliderProgress;
        this.timeSliderRail = builder.timeSliderRail;
        this.menusText = builder.menusText;
        this.menusTextActive = builder.menusTextActive;
        this.menusBackground = builder.menusBackground;
        this.tooltipsText = builder.tooltipsText;
        this.tooltipsBackground = builder.tooltipsBackground;
    }

    /**
     * The setters change the instance after it is built. The getters and toJson read the fields on
     * each call, so a later set shows up in their next result.
     */
    public void setName(final String name) {
        this.name = name;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setControlBarText(final String controlBarText) {
        this.controlBarText = controlBarText;
    }

    public void setControlBarIcons(final String controlBarIcons) {
        this.controlBarIcons = controlBarIcons;
    }

    public void setControlBarIconsActive(final String controlBarIconsActive) {
        this.controlBarIconsActive = controlBarIconsActive;
    }

    public void setControlBarBackground(final String controlBarBackground) {
        this.controlBarBackground = controlBarBackground;
    }

    public void setTimeSliderProgress(final String timeSliderProgress) {
        this.timeSliderProgress = timeSliderProgress;
    }

    public void setTimeSliderRail(final String timeSliderRail) {
        this.timeSliderRail = timeSliderRail;
    }

    public void setMenusText(final String menusText) {
        this.menusText = menusText;
    }

    public void setMenusTextActive(final String menusTextActive) {
        this.menusTextActive = menusTextActive;
    }

    public void setMenusBackground(final String menusBackground) {
        this.menusBackground = menusBackground;
    }

    public void setTooltipsText(final String tooltipsText) {
        this.tooltipsText = tooltipsText;
    }

    public void setTooltipsBackground(final String tooltipsBackground) {
        this.tooltipsBackground = tooltipsBackground;
    }

    public @Nullable String getName() {
        return name;
    }

    public @Nullable String getUrl() {
        return url;
    }

    /**
     * Each colour getter returns the stored string when it is non-null and a fixed fallback
     * otherwise. An empty string counts as set and is returned unchanged. The fallbacks mix hex
     * and rgba() notation and are never written by toJson.
     */
    public @NonNull String getControlBarText() {
        return this.controlBarText != null ? this.controlBarText : "#FFFFFF";
    }

    public @NonNull String getControlBarIcons() {
        return this.controlBarIcons != null ? this.controlBarIcons : "rgba(255,255,255,0.8)";
    }

    public @NonNull String getControlBarIconsActive() {
        return this.controlBarIconsActive != null ? this.controlBarIconsActive : "#FFFFFF";
    }

    public @NonNull String getControlBarBackground() {
        // The fallback rgba(0,0,0,0) has zero alpha, so an unset control bar background is
        // transparent.
        return this.controlBarBackground != null ? this.controlBarBackground : "rgba(0,0,0,0)";
    }

    public @NonNull String getTimeSliderProgress() {
        return this.timeSliderProgress != null ? this.timeSliderProgress : "#F2F2F2";
    }

    public @NonNull String getTimeSliderRail() {
        return this.timeSliderRail != null ? this.timeSliderRail : "rgba(255,255,255,0.3)";
    }

    public @NonNull String getMenusText() {
        return this.menusText != null ? this.menusText : "rgba(255,255,255,0.8)";
    }

    public @NonNull String getMenusTextActive() {
        return this.menusTextActive != null ? this.menusTextActive : "#FFFFFF";
    }

    public @NonNull String getMenusBackground() {
        return this.menusBackground != null ? this.menusBackground : "#333333";
    }

    public @NonNull String getTooltipsText() {
        return this.tooltipsText != null ? this.tooltipsText : "#000000";
    }

    public @NonNull String getTooltipsBackground() {
        return this.tooltipsBackground != null ? this.tooltipsBackground : "#FFFFFF";
    }

    /**
     * Each section is read only when its key is present. getJSONObject throws JSONException if the
     * value is not an object, and that exception propagates out of this method. A key missing
     * inside a section gives null through optString. For example, {"menus":{"text":"#111"}} sets
     * menusText to "#111" and leaves menusTextActive and menusBackground null, which their getters
     * turn into "#FFFFFF" and "#333333".
     */
    public static SkinConfig parseJson(JSONObject json) throws JSONException {
        Builder skinConfigBuilder = new Builder();
        // The top-level name and url are read with a null fallback, so missing ones stay null and
        // their getters return null.
        skinConfigBuilder
                .name(json.optString("name", null))
                .url(json.optString("url", null));

        if (json.has("controlbar")) {
            JSONObject controlBarJson = json.getJSONObject("controlbar");
            skinConfigBuilder
                    .controlBarText(controlBarJson.optString("text", null))
                    .controlBarIcons(controlBarJson.optString("icons", null))
                    .controlBarIconsActive(controlBarJson.optString("iconsActive", null))
                    .controlBarBackground(controlBarJson.optString("background", null));
        }
        if (json.has("timeslider")) {
            JSONObject timeSliderJson = json.getJSONObject("timeslider");
            skinConfigBuilder
                    .timeSliderProgress(timeSliderJson.optString("progress", null))
                    .timeSliderRail(timeSliderJson.optString("rail", null));
        }
        if (json.has("menus")) {
            JSONObject menusJson = json.getJSONObject("menus");
            skinConfigBuilder
                    .menusText(menusJson.optString("text", null))
                    .menusTextActive(menusJson.optString("textActive", null))
                    .menusBackground(menusJson.optString("background", null));
        }
        if (json.has("tooltips")) {
            JSONObject tooltipsJson = json.getJSONObject("tooltips");
            skinConfigBuilder
                    .tooltipsText(tooltipsJson.optString("text", null))
                    .tooltipsBackground(tooltipsJson.optString("background", null));
        }
        return skinConfigBuilder.build();
    }

    public static SkinConfig parseJson(String json) {
        try {
            // Unlike the sharing parser's string overload, this one does not replace a null string
            // with an empty object. A JSONException from malformed text, or from a section that is
            // not an object, is printed and null is returned instead of a config.
            return SkinConfig.parseJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject skinConfigJson = new JSONObject();
        // Each section flag is true when at least one field of that group is set. A group with
        // nothing set is left out entirely rather than written as an empty object.
        boolean controlBarExists = controlBarText != null ||
                controlBarIcons != null || controlBarIconsActive != null ||
                controlBarBackground != null;
        boolean timeSliderExists = timeSliderProgress != null || timeSliderRail != null;
        boolean menusExists = menusText != null || menusTextActive != null || menusBackground != null;
        boolean tooltipsExists = tooltipsText != null || tooltipsBackground != null;
        try {
            skinConfigJson.putOpt("name", name);
            skinConfigJson.putOpt("url", url);
            // Inside a section, putOpt drops null fields. For example, a config with only
            // timeSliderRail set to "#ABC" serializes to {"timeslider":{"rail":"#ABC"}}, with no
            // other keys.
            if (controlBarExists) {
                JSONObject controlBarJson = new JSONObject();
                controlBarJson.putOpt("text", controlBarText);
                controlBarJson.putOpt("icons", controlBarIcons);
                controlBarJson.putOpt("iconsActive", controlBarIconsActive);
                controlBarJson.putOpt("background", controlBarBackground);
                skinConfigJson.put("controlbar", controlBarJson);
            }
            if (timeSliderExists) {
                JSONObject timeSliderJson = new JSONObject();
                timeSliderJson.putOpt("progress", timeSliderProgress);
                timeSliderJson.putOpt("rail", timeSliderRail);
                skinConfigJson.put("timeslider", timeSliderJson);
            }
            if (menusExists) {
                JSONObject menusJson = new JSONObject();
                menusJson.putOpt("text", menusText);
                menusJson.putOpt("textActive", menusTextActive);
                menusJson.putOpt("background", menusBackground);
                skinConfigJson.put("menus", menusJson);
            }
            if (tooltipsExists) {
                JSONObject tooltipJson = new JSONObject();
                tooltipJson.putOpt("text", tooltipsText);
                tooltipJson.putOpt("background", tooltipsBackground);
                skinConfigJson.put("tooltips", tooltipJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure this returns null, unlike SharingConfig.toJson, which returns the partial
            // object, so callers of this method must handle null.
            return null;
        }

        return skinConfigJson;
    }

    /**
     * Collects the same thirteen fields. Each setter returns the builder for chaining, and build
     * may be called with any subset set, including none.
     */
    public static class Builder {
        private String name;
        private String url;
        private String controlBarText;
        private String controlBarIcons;
        private String controlBarIconsActive;
        private String controlBarBackground;
        private String timeSliderProgress;
        private String timeSliderRail;
        private String menusText;
        private String menusTextActive;
        private String menusBackground;
        private String tooltipsText;
        private String tooltipsBackground;

        public Builder() {}

        /**
         * Reads all thirteen values from the view's styled attributes. An attribute that was not
         * set reads as null, so the matching getter later supplies its fallback.
         */
        public Builder(TypedArray typedArray) {
            this.name = typedArray.getString(R.styleable.JWPlayerView_jw_skin_name);
            this.url = typedArray.getString(R.styleable.JWPlayerView_jw_skin_url);
            this.controlBarText = typedArray.getString(R.styleable.JWPlayerView_jw_skin_controlbar_text);
            this.controlBarIcons = typedArray.getString(R.styleable.JWPlayerView_jw_skin_controlbar_icons);
            this.controlBarIconsActive = typedArray.getString(R.styleable.JWPlayerView_jw_skin_controlbar_iconsActive);
            this.controlBarBackground = typedArray.getString(R.styleable.JWPlayerView_jw_skin_controlbar_background);
            this.timeSliderProgress = typedArray.getString(R.styleable.JWPlayerView_jw_skin_timeslider_progress);
            this.timeSliderRail = typedArray.getString(R.styleable.JWPlayerView_jw_skin_timeslider_rail);
            this.menusText = typedArray.getString(R.styleable.JWPlayerView_jw_skin_menus_text);
            this.menusTextActive = typedArray.getString(R.styleable.JWPlayerView_jw_skin_menus_textActive);
            this.menusBackground = typedArray.getString(R.styleable.JWPlayerView_jw_skin_menus_background);
            this.tooltipsText = typedArray.getString(R.styleable.JWPlayerView_jw_skin_tooltips_text);
            this.tooltipsBackground = typedArray.getString(R.styleable.JWPlayerView_jw_skin_tooltips_background);
        }
        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder url(final String url) {
            this.url = url;
            return this;
        }

        public Builder controlBarText(final String controlBarText) {
            this.controlBarText = controlBarText;
            return this;
        }

        public Builder controlBarIcons(final String controlBarIcons) {
            this.controlBarIcons = controlBarIcons;
            return this;
        }

        public Builder controlBarIconsActive(final String controlBarIconsActive) {
            this.controlBarIconsActive = controlBarIconsActive;
            return this;
        }

        public Builder controlBarBackground(final String controlBarBackground) {
            this.controlBarBackground = controlBarBackground;
            return this;
        }

        public Builder timeSliderProgress(final String timeSliderProgress) {
            this.timeSliderProgress = timeSliderProgress;
            return this;
        }

        public Builder timeSliderRail(final String timeSliderRail) {
            this.timeSliderRail = timeSliderRail;
            return this;
        }

        public Builder menusText(final String menusText) {
            this.menusText = menusText;
            return this;
        }

        public Builder menusTextActive(final String menusTextActive) {
            this.menusTextActive = menusTextActive;
            return this;
        }

        public Builder menusBackground(final String menusBackground) {
            this.menusBackground = menusBackground;
            return this;
        }

        public Builder tooltipsText(final String tooltipsText) {
            this.tooltipsText = tooltipsText;
            return this;
        }

        public Builder tooltipsBackground(final String tooltipsBackground) {
            this.tooltipsBackground = tooltipsBackground;
            return this;
        }

        public SkinConfig build() {
            // Each call creates a new SkinConfig from the builder's current values. The values are
            // copied into the new config's fields, so later changes to the builder do not affect
            // configs already built.
            return new SkinConfig(this);
        }
    }
}
