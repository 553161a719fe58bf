/*
 * Holds the settings for a player logo (image file, hide flag, click link, margin and position) as
 * nullable fields, where null means the setting was never given. A LogoConfig is filled from code
 * through the Builder or setters, from XML view attributes through the TypedArray Builder
 * constructor, or from JSON through parseJson. The getters turn unset values into defaults, while
 * toJson writes out only the fields that were actually set, so defaults never reach the JSON.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.JsonSerializable;
import com.longtailvideo.jwplayer.util.TypedArrayUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoConfig implements JsonSerializable {
    /**
     * Boxed types let null mean unset, separate from an explicit false or 0.
     */
    private String file;
    private Boolean hide;
    private String link;
    private Integer margin;
    private String position;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LogoPosition {}
    public static final String LOGO_POSITION_TOP_RIGHT = "top-right";
    public static final String LOGO_POSITION_TOP_LEFT = "top-left";
    public static final String LOGO_POSITION_BOTTOM_RIGHT = "bottom-right";
    public static final String LOGO_POSITION_BOTTOM_LEFT = "bottom-left";
    public static final String LOGO_POSITION_CONTROL_BAR = "control-bar";

    /**
     * Copies each field reference; passing null throws NullPointerException.
     */
    public LogoConfig(LogoConfig options) {
        this.file = options.file;
        this.hide = options.hide;
        this.link = options.link;
        this.margin = options.margin;
        this.position = options.position;
    }

    public LogoConfig(Builder builder) {
        this.file = builder.file;
        this.hide = builder.hide;
        this.link = builder.link;
        this.margin = builder.margin;
        this.position = builder.position;
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public void setHide(final Boolean hide) {
        this.hide = hide;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public void setMargin(final Integer margin) {
        this.margin = margin;
    }

    public void setPosition(final String position) {
        this.position = position;
    }

    @Nullable
    public String getFile() {
        return file;
    }

    /**
     * An unset flag reads as false, so the logo shows unless hide was explicitly true.
     */
    public boolean getHide() {
        return hide != null ? hide : false;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    public int getMargin() {
        // An unset margin reads as 20, while an explicit 0 is returned as 0.
        return margin != null ? margin : 20;
    }

    @NonNull
    public String getPosition() {
        // The value is not checked against the LOGO_POSITION constants, so any string that was set
        // is returned unchanged.
        return position != null ? position : LOGO_POSITION_TOP_RIGHT;
    }

    public static LogoConfig parseJson(JSONObject json) throws JSONException {
        Builder builder = new Builder();
        builder.file(json.optString("file", null));
        // The has() check keeps hide null when the key is absent, because getBoolean throws
        // JSONException for a missing key, and that exception reaches the caller.
        if (json.has("hide")) {
            builder.hide(json.getBoolean("hide"));
        }
        builder.link(json.optString("link", null));
        // Same guard as hide: without it, an absent margin would throw instead of falling back to
        // 20 in getMargin.
        if (json.has("margin")) {
            builder.margin(json.getInt("margin"));
        }
        builder.position(json.optString("position", null));

        return builder.build();
    }

    /**
     * Unlike the JSONObject overload, malformed text does not throw; it prints the stack trace and
     * returns null, so callers must check for null.
     */
    public static LogoConfig parseJson(String jsonString) {
        try {
            return parseJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * putOpt skips null values, so unset fields are left out and stay unset after a round trip
     * through parseJson.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("file", this.file);
            json.putOpt("hide", this.hide);
            json.putOpt("link", this.link);
            json.putOpt("margin", this.margin);
            json.putOpt("position", this.position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Every field starts null, so anything not set falls back to the getter defaults.
     */
    public static class Builder {
        private String file;
        private Boolean hide;
        private String link;
        private Integer margin;
        private String position;

        public Builder() {}

        /**
         * Reads the JWPlayerView logo attributes; getString returns null for any attribute missing
         * from the XML.
         */
        public Builder(TypedArray a) {
            this.file = a.getString(R.styleable.JWPlayerView_jw_logo_file);
            this.hide = TypedArrayUtils.getBoolean(a, R.styleable.JWPlayerView_jw_logo_hide);
            this.link = a.getString(R.styleable.JWPlayerView_jw_logo_link);
            this.margin = TypedArrayUtils.getInteger(a, R.styleable.JWPlayerView_jw_logo_margin);
            this.position = a.getString(R.styleable.JWPlayerView_jw_logo_position);
        }

        public Builder file(final String file) {
            this.file = file;
            return this;
        }

        public Builder hide(final Boolean hide) {
            this.hide = hide;
            return this;
        }

        public Builder link(final String link) {
            this.link = link;
            return this;
        }

        public Builder margin(final Integer margin) {
            this.margin = margin;
            return this;
        }

        public Builder position(final String position) {
            this.position = position;
            return this;
        }

        /**
         * Copies the current values, so the builder can be changed and built again without
         * affecting earlier results.
         */
        public LogoConfig build() {
            return new LogoConfig(this);
        }
    }
}
