package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad break defines a position and sequence of ads. Combining multiple AdBreaks makes up an
 * AdSchedule.
 */
public class AdBreak implements JsonSerializable {
    /**
     * Used for the field, for the Builder, and by parseJson when "type" is absent.
     */
    private static final AdType DEFAULT_AD_TYPE = AdType.LINEAR;
    private String offset;

    @NonNull
    private AdType adType = DEFAULT_AD_TYPE;
    private AdSource source;
    @Nullable
    private Map<String, String> customParams;
    private List<String> tags;

    /**
     * The varargs are copied into a new list. Passing no tags gives an empty list, not null.
     */
    public AdBreak(String offset, AdSource source, String... tags) {
        this.offset = offset;
        this.source = source;
        this.tags = new ArrayList<>();
        Collections.addAll(this.tags, tags);
    }

    /**
     * Tags and customParams are copied into new collections, so editing the clone's collections
     * leaves the original untouched. Null collections stay null.
     */
    public AdBreak(AdBreak toClone) {
        this.source = toClone.source;
        if (toClone.tags != null) {
            this.tags = new ArrayList<>();
            for (String t : toClone.tags) {
                this.tags.add(t);
            }
        }
        this.offset = toClone.offset;
        this.adType = toClone.adType;
        if (toClone.customParams != null) {
            this.customParams = new HashMap<>();
            for (String key : toClone.customParams.keySet()) {
                this.customParams.put(key, toClone.customParams.get(key));
            }
        }
    }

    /**
     * The Builder's tag list and map are stored by reference, not copied.
     */
    public AdBreak(Builder builder) {
        this.source = builder.source;
        this.tags = builder.tags;
        this.offset = builder.offset;
        this.adType = builder.adType;
        this.customParams = builder.customParams;
    }

    /**
     * Set the advertising source.
     *
     * @param source the advertising client.
     */
    public void setSource(AdSource source) {
        this.source = source;
    }

    /**
     * Set one or more ad tags to display for this ad break.
     *
     * @param tags One or more ad tags.
     */
    public void setTag(String... tags) {
        this.tags = new ArrayList<>();
        Collections.addAll(this.tags, tags);
    }

    /**
     * Set one or more ad tags to display for this ad break.
     *
     * @param tags A list of ad tags.
     */
    public void setTag(List<String> tags) {
        // Stores the caller's list itself. Later changes to it show up in this break.
        this.tags = tags;
    }

    /**
     * Set the break offset.
     *
     * @param offset The break offset.
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     * Set the ad type.
     *
     * @param adType The ad type.
     */
    public void setAdType(@NonNull AdType adType) {
        this.adType = adType;
    }

    /**
     * Set the custom params of the ad request.
     *
     * @param customParams A map of key/values to set on the ad request.
     */
    public void setCustomParams(@Nullable Map<String, String> customParams) {
        this.customParams = customParams;
    }

    /**
     * Get the ad source.
     *
     * @return An AdSource if set.
     */
    public AdSource getSource() {
        return source;
    }

    /**
     * Get the ad tag(s).
     *
     * @return A list of values, or null if not set.
     */
    public List<String> getTag() {
        return tags;
    }

    /**
     * Get the offset.
     *
     * @return A string if set.
     */
    public String getOffset() {
        return offset;
    }

    /**
     * Get the ad type.
     *
     * @return A ad type enum.
     */
    @NonNull
    public AdType getAdType() {
        return adType;
    }

    /**
     * Returns the configured ad request customParams.
     *
     * @return Map of customParams.
     */
    @Nullable
    public Map<String, String> getCustomParams() {
        return customParams;
    }

    /**
     * Parse a JSONObject into an AdBreak.
     *
     * @param adBreakMessage JSON to parse.
     * @return AdBreak object.
     * @throws JSONException if the JSON holds invalid values.
     */
    public static AdBreak parseJson(JSONObject adBreakMessage) throws JSONException {
        Builder builder = new Builder();
        // A nested "ad" object supplies source and tag. offset, type and custParams are always
        // read from the top level.
        if (adBreakMessage.has("ad")) {
            readSourceAndTags(adBreakMessage.getJSONObject("ad"), builder);
        } else {
            readSourceAndTags(adBreakMessage, builder);
        }
        builder.offset(adBreakMessage.optString("offset", null));

        String typeName = adBreakMessage.optString("type", null);
        // An unknown type name throws IllegalArgumentException, not JSONException. It therefore
        // passes through both parseJson methods.
        AdType type = (typeName != null) ? AdType.valueOf(typeName.toUpperCase(Locale.US)) : DEFAULT_AD_TYPE;
        builder.adType(type);

        if (adBreakMessage.has("custParams")) {
            JSONObject customParams = adBreakMessage.getJSONObject("custParams");
            Map<String, String> customParamsMap = new HashMap<>();
            // Keys are read by name and values with getString, so each entry becomes a String
            // pair.
            JSONArray keys = customParams.names();
            // names() is null for an empty object
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.getString(i);
                    String value = customParams.getString(key);
                    customParamsMap.put(key, value);
                }
            }
            builder.customParams(customParamsMap);
        }

        return builder.build();
    }

    private static void readSourceAndTags(JSONObject jsonObject, Builder builder) throws JSONException {
        String sourceName = jsonObject.optString("source", null);
        if (sourceName != null) {
            // Locale.US keeps case mapping stable across device locales. valueByName accepts
            // either the display name or the constant name.
            AdSource adSource = AdSource.valueByName(sourceName.toUpperCase(Locale.US));
            builder.source(adSource);
        }

        // "tag" may be an array or a single string. Both forms end up as a list; without a "tag"
        // the tags stay null.
        JSONArray tagsArray = jsonObject.optJSONArray("tag");
        if (tagsArray != null) {
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < tagsArray.length(); i++) {
                String tag = tagsArray.getString(i);
                tags.add(tag);
            }
            builder.tag(tags);
        } else if (jsonObject.has("tag")) {
            builder.tag(jsonObject.optString("tag", null));
        }
    }

    /**
     * Attempt to parse a JSON string into an AdBreak.
     *
     * @param adBreakMessage A String with JSON.
     * @return AdBreak object or null if it failed.
     */
    public static AdBreak parseJson(String adBreakMessage) {
        try {
            // Only JSONException is caught. Malformed JSON returns null, but a bad type name still
            // throws.
            return parseJson(new JSONObject(adBreakMessage));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject adBreakJson = new JSONObject();
        try {
            // Written as the lower-case constant name, e.g. "ima" rather than "googima".
            // valueByName reads either form back.
            String sourceName = source != null ? source.toString().toLowerCase(Locale.US) : null;
            adBreakJson.putOpt("source", sourceName);
            if (tags != null) {
                // A single tag is written as a plain string, several as an array, and an empty
                // list is omitted. readSourceAndTags accepts all three forms.
                if (tags.size() > 1) {
                    JSONArray tagsArray = new JSONArray();
                    for (String tag : tags) {
                        tagsArray.put(tag);
                    }
                    adBreakJson.put("tag", tagsArray);
                } else if (!tags.isEmpty()) {
                    adBreakJson.put("tag", tags.get(0));
                }
            }
            // Android's JSONObject.put with a null value removes the key, so an unset offset is
            // left out.
            adBreakJson.put("offset", offset);
            adBreakJson.put("type", this.adType.toString().toLowerCase(Locale.US));
            if (customParams != null) {
                JSONObject customParamsJson = new JSONObject();
                for (String key : customParams.keySet()) {
                    customParamsJson.put(key, customParams.get(key));
                }
                adBreakJson.put("custParams", customParamsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adBreakJson;
    }

    /**
     * A null input gives a null result. Each element is copied through the copy constructor.
     */
    public static List<AdBreak> cloneList(List<AdBreak> adBreaks) {
        if (adBreaks == null) {
            return null;
        }
        List<AdBreak> cloned = new ArrayList<>();
        for (AdBreak adBreak : adBreaks) {
            cloned.add(new AdBreak(adBreak));
        }
        return cloned;
    }

    /**
     * Defaults match AdBreak: type LINEAR, everything else null. Lists and maps are stored as
     * passed.
     */
    public static class Builder {
        private String offset;
        private AdType adType = DEFAULT_AD_TYPE;
        private AdSource source;
        @Nullable
        private Map<String, String> customParams;
        private List<String> tags;

        /**
         * Set the advertising source.
         *
         * @param source the advertising client.
         */
        public Builder source(AdSource source) {
            this.source = source;
            return this;
        }

        /**
         * Set one or more ad tags to display for this ad break.
         *
         * @param tags One or more ad tags.
         */
        public Builder tag(String... tags) {
            this.tags = new ArrayList<>();
            Collections.addAll(this.tags, tags);
            return this;
        }

        /**
         * Set one or more ad tags to display for this ad break.
         *
         * @param tags A list of ad tags.
         */
        public Builder tag(List<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * Set the break offset.
         *
         * @param offset The break offset.
         */
        public Builder offset(String offset) {
            this.offset = offset;
            return this;
        }

        /**
         * Set the ad type.
         *
         * @param adType The ad type.
         */
        public Builder adType(AdType adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Set the custom params of the ad request.
         *
         * @param customParams A map of key/values to set on the ad request.
         */
        public Builder customParams(@Nullable Map<String, String> customParams) {
            this.customParams = customParams;
            return this;
        }

        public AdBreak build() {
            return new AdBreak(this);
        }
    }
}
