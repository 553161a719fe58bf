package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.JsonSerializable;
import com.longtailvideo.jwplayer.util.TypedArrayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the Related content configuration for a JWPlayerView
 */
public final class RelatedConfig implements JsonSerializable {
    /**
     * onComplete value that hides the related content layer
     */
    public static final String RELATED_ON_COMPLETE_HIDE = "hide";
    /**
     * onComplete value that shows the related content layer (default)
     */
    public static final String RELATED_ON_COMPLETE_SHOW = "show";
    /**
     * Skips to the next media in the list after a set time
     */
    public static final String RELATED_ON_COMPLETE_AUTOPLAY = "autoplay";

    /**
     * Overlays the Related content layer on top of the player when triggered
     */
    public static final String RELATED_DISPLAY_MODE_OVERLAY = "overlay";
    /**
     * Displays the Related content layer as a footer when triggered
     */
    public static final String RELATED_DISPLAY_MODE_SHELF = "shelf";

    /**
     * Plays the selected Related item
     */
    public static final String RELATED_ON_CLICK_PLAY = "play";
    /**
     * Opens the selected Related item's link
     */
    public static final String RELATED_ON_CLICK_LINK = "link";

    /**
     * The URL to use as a Related media source
     */
    private String file;

    /**
     * Specifies the mode in which the Related acts, whether as an overlay or a shelf
     * <ul>
     * <li>"overlay" - {@link #RELATED_DISPLAY_MODE_OVERLAY}</li>
     * <li>"shelf" - {@link #RELATED_DISPLAY_MODE_SHELF}</li>
     * </ul>
     */
    private String displayMode;

    /**
     * Specifies what should occur when the media completes:
     * <ul>
     * <li>"show" - {@link #RELATED_ON_COMPLETE_SHOW}</li>
     * <li>"hide" - {@link #RELATED_ON_COMPLETE_HIDE}</li>
     * <li>"autoplay" - {@link #RELATED_ON_COMPLETE_AUTOPLAY}</li>
     * </ul>
     */
    private String onComplete;

    /**
     * The intended behavior when clicked
     * <ul>
     * <li>"play" - {@link #RELATED_ON_CLICK_PLAY}</li>
     * <li>"link" - {@link #RELATED_ON_CLICK_LINK}</li>
     * </ul>
     */
    private String onClick;

    /**
     * For use when onComplete is set to autoplay. Time in seconds to wait after the media ends before loading the next item.
     */
    private Integer autoPlayTimer;

    /**
     * The initial message that will display in the countdown before the Related autoplays
     */
    private String autoplayMessage;

    // Copy constructor
    public RelatedConfig(RelatedConfig relatedConfig) {
        // Every field is a String or an Integer. Both types are immutable, so copying the
        // references gives an independent copy.
        file = relatedConfig.file;
        displayMode = relatedConfig.displayMode;
        onComplete = relatedConfig.onComplete;
        onClick = relatedConfig.onClick;
        autoPlayTimer = relatedConfig.autoPlayTimer;
        autoplayMessage = relatedConfig.autoplayMessage;
    }

    private RelatedConfig(Builder builder) {
        file = builder.file;
        displayMode = builder.displayMode;
        onComplete = builder.onComplete;
        onClick = builder.onClick;
        autoPlayTimer = builder.autoPlayTimer;
        autoplayMessage = builder.autoplayMessage;
    }

    // region Setters

    /**
     * Sets the URL to use as a Related content source
     *
     * @param file The URI used for the Related content media source
     */
    public final void setFile(String file) {
        this.file = file;
    }

    /**
     * Specifies the mode in which the Related acts, whether as an overlay (default) or a shelf
     *
     * @param displayMode <ul>
     * <li>"overlay" - {@link #RELATED_DISPLAY_MODE_OVERLAY}</li>
     * <li>"shelf" - {@link #RELATED_DISPLAY_MODE_SHELF}</li>
     * </ul>
     */
    public final void setDisplayMode(@Nullable @RelatedDisplayMode String displayMode) {
        // @RelatedDisplayMode is checked by lint only. Other strings are stored and serialized
        // unchanged.
        this.displayMode = displayMode;
    }

    /**
     * Specifies what should occur when the media completes
     *
     * @param onComplete <ul>
     * <li>"show" - {@link #RELATED_ON_COMPLETE_SHOW}</li>
     * <li>"hide" - {@link #RELATED_ON_COMPLETE_HIDE}</li>
     * <li>"autoplay" - {@link #RELATED_ON_COMPLETE_AUTOPLAY}</li>
     * </ul>
     */
    public final void setOnComplete(@Nullable @RelatedOnComplete String onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * The intended behavior when clicked
     *
     * @param onClick <ul>
     * <li>"play" - {@link #RELATED_ON_CLICK_PLAY}</li>
     * <li>"link" - {@link #RELATED_ON_CLICK_LINK}</li>
     * </ul>
     */
    public final void setOnClick(@RelatedOnClick String onClick) {
        this.onClick = onClick;
    }

    /**
     * Sets the countdown timer before the related media starts playing
     *
     * @param timer The countdown before the related media starts playing. In seconds.
     */
    public final void setAutoPlayTimer(Integer timer) {
        this.autoPlayTimer = timer;
    }

    /**
     * The initial message that will display in the countdown before the Related auto-plays.
     *
     * @param message The initial message that will display in the countdown before the Related auto-plays
     */
    public final void setAutoPlayMessage(String message) {
        autoplayMessage = message;
    }

    // endregion

    // region Getters

    /**
     * Gets the URL to use as a Related content source
     *
     * @return The URI used for the Related playlistsource
     */
    public final String getFile() {
        return file;
    }

    /**
     * Gets the mode in which the Related acts
     *
     * @return One of:
     * <ul>
     * <li>"overlay" - {@link #RELATED_DISPLAY_MODE_OVERLAY} (default)</li>
     * <li>"shelf" - {@link #RELATED_DISPLAY_MODE_SHELF}</li>
     * </ul>
     */
    @NonNull
    public final String getDisplayMode() {
        // Null falls back to "overlay". getOnComplete and getOnClick do the same with "show" and
        // "play".
        if(displayMode != null) {
            return displayMode;
        }
        return RELATED_DISPLAY_MODE_OVERLAY;
    }

    /**
     * Gets the intended behavior onComplete
     *
     * @return One of:
     * <ul>
     * <li>"show" - {@link #RELATED_ON_COMPLETE_SHOW} (default)</li>
     * <li>"hide" - {@link #RELATED_ON_COMPLETE_HIDE}</li>
     * <li>"autoplay" - {@link #RELATED_ON_COMPLETE_AUTOPLAY}</li>
     * </ul>
     */
    @NonNull
    public final String getOnComplete() {
        if(onComplete != null) {
            return onComplete;
        }
        return RELATED_ON_COMPLETE_SHOW;
    }

    /**
     * The intended behavior when clicked
     *
     * @return One of:
     * <ul>
     * <li>"play" - {@link #RELATED_ON_CLICK_PLAY} (default)</li>
     * <li>"link" - {@link #RELATED_ON_CLICK_LINK}</li>
     * </ul>
     */
    @NonNull
    public final String getOnClick() {
        if(onClick != null) {
            return onClick;
        }
        return RELATED_ON_CLICK_PLAY;
    }

    /**
     * Gets the countdown timer before the related media starts playing. In seconds.
     *
     * @return The countdown in seconds before the Related media loads, 10 if not set
     */
    @NonNull
    public final Integer getAutoPlayTimer() {
        // Defaults to 10 seconds when unset, so the value is never null despite the boxed type.
        return autoPlayTimer != null ? autoPlayTimer : 10;
    }

    /**
     * Gets the message that will display in the countdown before the Related auto-plays
     *
     * @return The initial message that will display in the countdown before the Related auto-plays
     */
    @Nullable
    public final String getAutoplayMessage() {
        return autoplayMessage;
    }

    // endregion

    // region JSON
    @Override
    public final String toString() {
        return toJson().toString();
    }

    @Override
    public final JSONObject toJson() {
        // The raw fields are written, not the getter defaults. Unset values are therefore left
        // out, and whoever reads the JSON applies its own defaults.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("file", file);
            // This key is camelCase while the others are lowercase. parseJson uses the same
            // spellings, so both sides must change together.
            json.putOpt("displayMode", displayMode);
            json.putOpt("oncomplete", onComplete);
            json.putOpt("onclick", onClick);
            json.putOpt("autoplaytimer", autoPlayTimer);
            json.putOpt("autoplaymessage", autoplayMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Missing keys leave the fields null, so the getters' defaults apply. The reads shown all use
     * opt methods, so a wrong value type falls back instead of throwing.
     */
    public static RelatedConfig parseJson(JSONObject jsonObject) throws JSONException {
        RelatedConfig.Builder builder = new RelatedConfig.Builder();

        builder.file(jsonObject.optString("file", null));
        builder.displayMode(jsonObject.optString("displayMode", null));
        builder.onComplete(jsonObject.optString("oncomplete", null));
        builder.onClick(jsonObject.optString("onclick", null));
        builder.autoPlayMessage(jsonObject.optString("autoplaymessage", null));

        if(jsonObject.has("autoplaytimer")) {
            // A present but non-numeric value falls back to 10, the same as the getter's default.
            // An absent key leaves the timer null.
            builder.autoPlayTimer(jsonObject.optInt("autoplaytimer", 10));
        }

        return builder.build();
    }

    public static  RelatedConfig parseJson(String json) {
        try {
            // A null string is parsed as an empty object, which gives a config with every field
            // unset. Malformed JSON returns null instead.
            JSONObject jsonConfig = json != null ? new JSONObject(json) : new JSONObject();
            return parseJson(jsonConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    //endregion

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RELATED_DISPLAY_MODE_SHELF, RELATED_DISPLAY_MODE_OVERLAY})
    public @interface RelatedDisplayMode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RELATED_ON_COMPLETE_HIDE, RELATED_ON_COMPLETE_SHOW, RELATED_ON_COMPLETE_AUTOPLAY})
    public @interface RelatedOnComplete {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({RELATED_ON_CLICK_LINK, RELATED_ON_CLICK_PLAY})
    public @interface RelatedOnClick {
    }

    public static class Builder {

        private String file;
        private String displayMode;
        private String onComplete;
        private String onClick;
        private Integer autoPlayTimer;
        private String autoplayMessage;

        public Builder() {
        }

        // Builder can be initialized from TypedArray (XML-based attributes or resource)
        public Builder(TypedArray styledAttributes) {
            // Attributes missing from the XML come back null from getString, so the getters apply
            // their defaults. None of the values are checked against the allowed constants.
            file = styledAttributes.getString(R.styleable.JWPlayerView_jw_related_file);
            displayMode = styledAttributes.getString(R.styleable.JWPlayerView_jw_related_displayMode);
            onComplete = styledAttributes.getString(R.styleable.JWPlayerView_jw_related_onComplete);
            onClick = styledAttributes.getString(R.styleable.JWPlayerView_jw_related_onClick);

            autoPlayTimer = TypedArrayUtils.getInteger(styledAttributes, R.styleable.JWPlayerView_jw_related_autoplayTimer);

            autoplayMessage = styledAttributes.getString(R.styleable.JWPlayerView_jw_related_autoplayMessage);
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder displayMode(@Nullable @RelatedDisplayMode String displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder onComplete(@Nullable @RelatedOnComplete String onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        public Builder onClick(@Nullable @RelatedOnClick String onClick) {
            this.onClick = onClick;
            return this;
        }

        public Builder autoPlayTimer(Integer timer) {
            this.autoPlayTimer = timer;
            return this;
        }

        public Builder autoPlayMessage(String message) {
            this.autoplayMessage = message;
            return this;
        }

        /**
         * There is no validation, so out-of-range strings and negative timers are kept as given.
         */
        public RelatedConfig build() {
            return new RelatedConfig(this);
        }
    }
}
