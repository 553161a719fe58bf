package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advanced ad rules properties.
 */
public class AdRules implements JsonSerializable {
    public static final String RULES_START_ON_SEEK_PRE = "pre";
    public static final String RULES_START_ON_SEEK_NONE = "none";

    /**
     * Source-retained, so this marks parameters expected to hold the RULES_START_ON_SEEK_*
     * constants but leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RulesStartOnSeek {}
    /**
     * Boxed types so that null can mean unset. toJson omits null fields.
     */
    private Integer startOn;
    private Integer frequency;
    private Integer timeBetweenAds;
    private String startOnSeek;

    /**
     * Private: instances come only from the Builder, parseJson or the copy constructor.
     */
    private AdRules(Builder builder) {
        this.startOn = builder.startOn;
        this.frequency = builder.frequency;
        this.timeBetweenAds = builder.timeBetweenAds;
        this.startOnSeek = builder.startOnSeek;
    }

    /**
     * All fields are Integer or String, so a field copy gives an independent object.
     */
    public AdRules(AdRules toClone) {
        this.startOn = toClone.startOn;
        this.frequency = toClone.frequency;
        this.timeBetweenAds = toClone.timeBetweenAds;
        this.startOnSeek = toClone.startOnSeek;
    }

    /**
     * Set the start on property.
     *
     * @param value The start on position.
     */
    public void setStartOn(Integer value) {
        this.startOn = value;
    }

    /**
     * Set the frequency property.
     *
     * @param value The ad break frequency.
     */
    public void setFrequency(Integer value) {
        this.frequency = value;
    }

    /**
     * Set the time between ads property.
     *
     * @param value The time between ads.
     */
    public void setTimeBetweenAds(Integer value) {
        this.timeBetweenAds = value;
    }

    /**
     * Set the on seek restoration property.
     *
     * @param value The on seek restoration behavior.
     */
    public void setStartOnSeek(@RulesStartOnSeek String value) {
        this.startOnSeek = value;
    }

    /**
     * Get the start on property.
     *
     * @return The start on property, integer or null.
     */
    public Integer getStartOn() {
        return startOn;
    }

    /**
     * Get the frequency property.
     *
     * @return The frequency property, integer or null.
     */
    public Integer getFrequency() {
        return frequency;
    }

    /**
     * Get the time between ads property.
     *
     * @return The time between ads property, integer or null.
     */
    public Integer getTimeBetweenAds() {
        return timeBetweenAds;
    }

    /**
     * Get the on seek restoration property.
     *
     * @return The on seek restoration property, string or null.
     */
    public String getStartOnSeek() {
        return startOnSeek;
    }

    /**
     * Parse a JSONObject into AdRules.
     *
     * @param adRulesObject JSON to parse.
     * @return AdRules object.
     * @throws JSONException if the JSON holds invalid values.
     */
    public static AdRules parseJson(JSONObject adRulesObject) throws JSONException {
        Builder builder = new Builder();

        // An absent key gives null. A present but non-numeric value throws JSONException to the
        // caller instead of falling back.
        builder.startOn(adRulesObject.has("startOn") ? adRulesObject.getInt("startOn") : null);
        builder.frequency(adRulesObject.has("frequency") ? adRulesObject.getInt("frequency") : null);
        builder.timeBetweenAds(adRulesObject.has("timeBetweenAds") ? adRulesObject.getInt("timeBetweenAds") : null);
        // An absent "startOnSeek" stays null. The value is not checked against the two constants.
        builder.startOnSeek(adRulesObject.optString("startOnSeek", null));

        return builder.build();
    }

    /**
     * Parse a JSON string into AdRules.
     *
     * @param adRulesJson A String with JSON.
     * @return AdRules object.
     * @throws JSONException if the string is not valid JSON or holds invalid values.
     */
    public static AdRules parseJson(String adRulesJson) throws JSONException {
        // Invalid JSON throws here, unlike AdBreak.parseJson(String), which returns null.
        return parseJson(new JSONObject(adRulesJson));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset rules are absent from the JSON and parse back as
            // null.
            json.putOpt("startOn", startOn);
            json.putOpt("frequency", frequency);
            json.putOpt("timeBetweenAds", timeBetweenAds);
            json.putOpt("startOnSeek", startOnSeek);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static class Builder {
        private Integer startOn, frequency, timeBetweenAds;
        private String startOnSeek;

        /**
         * Set the start on property.
         *
         * @param startOn The start on position.
         */
        public Builder startOn(Integer startOn) {
            this.startOn = startOn;
            return this;
        }

        /**
         * Set the frequency property.
         *
         * @param frequency The ad break frequency.
         */
        public Builder frequency(Integer frequency) {
            this.frequency = frequency;
            return this;
        }

        /**
         * Set the time between ads property.
         *
         * @param timeBetweenAds The time between ads.
         */
        public Builder timeBetweenAds(Integer timeBetweenAds) {
            this.timeBetweenAds = timeBetweenAds;
            return this;
        }

        /**
         * Set the on seek restoration property.
         *
         * @param startOnSeek The on seek restoration behavior.
         */
        public Builder startOnSeek(@RulesStartOnSeek String startOnSeek) {
            this.startOnSeek = startOnSeek;
            return this;
        }

        /**
         * Builds the AdRules object.
         */
        public AdRules build() {
            return new AdRules(this);
        }
    }
}
