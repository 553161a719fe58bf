/*
 * Holds caption styling options whose fields stay null until set, so each getter can supply a
 * default while serialization writes only what was set. Instances come from the Builder, which can
 * be filled from code, from layout attributes through its TypedArray constructor, or from JSON
 * through parseJson. The public setters can still change an instance afterwards. toJson and
 * parseJson carry the set fields both ways: toJson skips nulls through putOpt, and parseJson
 * leaves absent keys null.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.util.JsonSerializable;
import com.longtailvideo.jwplayer.util.TypedArrayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptionsConfig implements JsonSerializable
{
    public static final int CAPTION_DEFAULT_FONT_SIZE = 14;
    public static final String CAPTION_EDGE_STYLE_NONE = "none";
    public static final String CAPTION_EDGE_STYLE_DROP_SHADOW = "dropshadow";
    public static final String CAPTION_EDGE_STYLE_DEPRESSED = "depressed";
    public static final String CAPTION_EDGE_STYLE_RAISED = "raised";
    public static final String CAPTION_EDGE_STYLE_UNIFORM = "uniform";

    /**
     * Every style field is nullable on purpose: null means not set, which the getter turns into a
     * default and toJson leaves out.
     */
    private String color;
    private Integer fontSize;
    private String fontFamily;
    private Integer fontOpacity;

    private String backgroundColor;
    private Integer backgroundOpacity;

    private String edgeStyle;

    private String windowColor;
    private Integer windowOpacity;

    private CaptionsConfig(Builder builder)
    {
        this.color = builder.color;
        this.fontSize = builder.fontSize;
        this.fontFamily = builder.fontFamily;
        this.fontOpacity = builder.fontOpacity;

        this.backgroundColor = builder.backgroundColor;
        this.backgroundOpacity = builder.backgroundOpacity;

        this.edgeStyle = builder.edgeStyle;

        this.windowColor = builder.windowColor;
        this.windowOpacity = builder.windowOpacity;
    }

    /**
     * Copy constructor
     *
     * @param captionsConfig the config to copy
     */
    public CaptionsConfig(CaptionsConfig captionsConfig)
    {
        // Copies field by field. The values are Strings and Integers, which are immutable, so a
        // later setter call on one config does not change the other.
        this.color = captionsConfig.color;
        this.fontSize = captionsConfig.fontSize;
        this.fontFamily = captionsConfig.fontFamily;
        this.fontOpacity = captionsConfig.fontOpacity;

        this.backgroundColor = captionsConfig.backgroundColor;
        this.backgroundOpacity = captionsConfig.backgroundOpacity;

        this.edgeStyle = captionsConfig.edgeStyle;

        this.windowColor = captionsConfig.windowColor;
        this.windowOpacity = captionsConfig.windowOpacity;
    }

    /**
     * Passing null clears the option, so its getter falls back to the default again and toJson
     * omits it.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontOpacity(Integer fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setEdgeStyle(String edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public void setWindowColor(String windowColor) {
        this.windowColor = windowColor;
    }

    public void setWindowOpacity(Integer windowOpacity) {
        this.windowOpacity = windowOpacity;
    }

    @NonNull
    public String getColor() {
        // Unset text color reads as white.
        if (color != null) return color;
        return "#ffffff";
    }

    public int getFontSize() {
        // An unset font size reads as CAPTION_DEFAULT_FONT_SIZE.
        if (fontSize != null) return fontSize;
        return CAPTION_DEFAULT_FONT_SIZE;
    }

    @NonNull
    public String getFontFamily() {
        if (fontFamily != null) return fontFamily;
        return "sans";
    }

    /**
     * Unset font opacity reads as 100, while the unset background and window opacities below read
     * as 75 and 0.
     */
    public int getFontOpacity() {
        if (fontOpacity != null) return fontOpacity;
        return 100;
    }

    @NonNull
    public String getBackgroundColor() {
        if (backgroundColor != null) return backgroundColor;
        return "#000000";
    }

    public int getBackgroundOpacity() {
        if (backgroundOpacity != null) return backgroundOpacity;
        return 75;
    }

    /**
     * Returns the string exactly as set, with no check against the CAPTION_EDGE_STYLE constants,
     * so any value passes through; unset reads as "none".
     */
    @NonNull
    public String getEdgeStyle() {
        if (edgeStyle != null) return edgeStyle;
        return CAPTION_EDGE_STYLE_NONE;
    }

    @NonNull
    public String getWindowColor() {
        if (windowColor != null) return windowColor;
        return "#000000";
    }

    public int getWindowOpacity() {
        if (windowOpacity != null) return windowOpacity;
        return 0;
    }

    @Override
    public String toString()
    {
        // Prints the JSON of the set fields only, so a config with just fontSize 20 shows
        // {"fontSize":20} even though getColor still returns #ffffff.
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {

        JSONObject root = new JSONObject();

        try {
            // putOpt skips null values, so unset options are absent from the object rather than
            // written as JSON null.
            root.putOpt("color", color);
            root.putOpt("fontSize", fontSize);
            root.putOpt("fontFamily", fontFamily);
            root.putOpt("fontOpacity", fontOpacity);
            root.putOpt("backgroundColor", backgroundColor);
            root.putOpt("backgroundOpacity", backgroundOpacity);
            root.putOpt("edgeStyle", edgeStyle);
            root.putOpt("windowColor", windowColor);
            root.putOpt("windowOpacity", windowOpacity);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Strings are read with a null fallback and integers only when the key is present, so any key
     * missing from json stays unset and reads as its default. An integer key that is present but
     * holds a non-numeric value makes getInt throw JSONException to the caller.
     */
    public static CaptionsConfig parseJson(JSONObject json) throws JSONException
    {
        Builder builder = new Builder();

        builder.color(json.optString("color", null));

        if (json.has("fontSize"))
        {
            builder.fontSize(json.getInt("fontSize"));
        }

        builder.fontFamily(json.optString("fontFamily", null));

        if (json.has("fontOpacity"))
        {
            builder.fontOpacity(json.getInt("fontOpacity"));
        }

        builder.backgroundColor(json.optString("backgroundColor", null));

        if (json.has("backgroundOpacity"))
        {
            builder.backgroundOpacity(json.getInt("backgroundOpacity"));
        }

        builder.edgeStyle(json.optString("edgeStyle", null));

        builder.windowColor(json.optString("windowColor", null));

        if (json.has("windowOpacity"))
        {
            builder.windowOpacity(json.getInt("windowOpacity"));
        }

        return builder.build();
    }

    /**
     * Wraps the object parser for raw text. Malformed text or a bad integer value is printed and
     * yields null, so callers must check for null.
     */
    public static CaptionsConfig parseJson(String jsonStr)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return parseJson(jsonObject);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Collects the same nine nullable options and passes itself to the private constructor in
     * build. Each setter returns the builder for chaining, and each build call makes a new config
     * from the current values, so the builder can be reused.
     */
    public static class Builder {
        private String color;
        private Integer fontSize;
        private String fontFamily;
        private Integer fontOpacity;

        private String backgroundColor;
        private Integer backgroundOpacity;

        private String edgeStyle;

        private String windowColor;
        private Integer windowOpacity;

        public Builder() {}

        /**
         * Reads the caption attributes by their R.styleable.JWPlayerView indexes, so the
         * TypedArray must have been obtained with that attribute array. getString yields null for
         * an attribute that was not given, which leaves that option unset.
         */
        public Builder(TypedArray typedArray)
        {
            color = typedArray.getString(R.styleable.JWPlayerView_jw_captions_color);
            fontSize = TypedArrayUtils.getInteger(typedArray, R.styleable.JWPlayerView_jw_captions_fontSize);
            fontFamily = typedArray.getString(R.styleable.JWPlayerView_jw_captions_fontFamily);
            fontOpacity = TypedArrayUtils.getInteger(typedArray, R.styleable.JWPlayerView_jw_captions_fontOpacity);

            backgroundColor = typedArray.getString(R.styleable.JWPlayerView_jw_captions_backgroundColor);
            backgroundOpacity = TypedArrayUtils.getInteger(typedArray, R.styleable.JWPlayerView_jw_captions_backgroundOpacity);

            edgeStyle = typedArray.getString(R.styleable.JWPlayerView_jw_captions_edgeStyle);

            windowColor = typedArray.getString(R.styleable.JWPlayerView_jw_captions_windowColor);
            windowOpacity = TypedArrayUtils.getInteger(typedArray, R.styleable.JWPlayerView_jw_captions_windowOpacity);
        }

        /** The text color for closed captions **/
        public Builder color(String captionsColor) {
            this.color = captionsColor;
            return this;
        }

        /** Font size for closed captions **/
        public Builder fontSize(Integer fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /** A generic font type **/
        public Builder fontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        /** Text opacity for closed captions text **/
        public Builder fontOpacity(Integer fontOpacity) {
            this.fontOpacity = fontOpacity;
            return this;
        }

        /** The background color of the captions in hexadecimal **/
        public Builder backgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Background opacity for closed captions background **/
        public Builder backgroundOpacity(Integer backgroundOpacity) {
            this.backgroundOpacity = backgroundOpacity;
            return this;
        }

        /** Text stylization for closed captions, possible values are none, raised, depressed, uniform, dropshadow **/
        public Builder edgeStyle(String edgeStyle) {
            this.edgeStyle = edgeStyle;
            return this;
        }

        /** The color of background (window) for captions in hexadecimal **/
        public Builder windowColor(String windowColor) {
            this.windowColor = windowColor;
            return this;
        }

        /** Window opacity for closed captions **/
        public Builder windowOpacity(Integer windowOpacity) {
            this.windowOpacity = windowOpacity;
            return this;
        }

        public CaptionsConfig build() {
            return new CaptionsConfig(this);
        }
    }
}
