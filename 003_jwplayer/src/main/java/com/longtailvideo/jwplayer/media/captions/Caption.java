package com.longtailvideo.jwplayer.media.captions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a caption.
 */
public class Caption implements JsonSerializable {
    /**
     * These are kept raw: kind and defaultTrack may be null. The getters supply CAPTIONS and
     * false, but equals, hashCode and toJson see the nulls.
     */
    private String file;
    private CaptionType kind;
    private String label;
    /**
     * This is a Boolean so "never set" differs from false. new Caption("a.vtt") has null here,
     * while parseJson of {"file":"a.vtt"} gives false, so the two are not equal.
     */
    private Boolean defaultTrack;
    @NonNull
    private static final CaptionType defaultKind = CaptionType.CAPTIONS;

    /**
     * Constructor for <code>Caption</code>.
     *
     * @param file  Sets the location of a caption (track) file to be loaded into this playlist item.
     */
    public Caption(String file){
        this.file = file;
    }

    /**
     * Constructor for <code>Caption</code> when using the builder.
     *
     * @param builder Uses <code>Builder</code> data to initialize variables in <code>Caption</code>
     *
     */
    private Caption(Builder builder) {
        // Unless isdefault was called, defaultTrack stays null here, not false.
        this(builder.file, builder.kind, builder.label, builder.defaultTrack);
    }

    /**
     * Constructor for <code>Caption</code>.
     * Initializes the caption with all the caption parameters.
     *
     * @param file         Sets the location of a caption (track) file to be loaded into this playlist item.
     * @param kind         Sets the kind of the track.
     * @param label        Sets the label which will be displayed for the given file.
     * @param defaultTrack Determine if this caption is the default caption to start with.
     */
    public Caption(String file, CaptionType kind, String label, Boolean defaultTrack) {
        this.file = file;
        this.kind = kind;
        this.label = label;
        this.defaultTrack = defaultTrack;
    }

    public Caption() {
    }

    /**
     * Raw fields are copied, including nulls, so the copy equals the original. Later setters on
     * one do not affect the other.
     */
    public Caption(Caption caption){
        this(caption.file, caption.kind, caption.label, caption.defaultTrack);
    }

    /**
     * @return file Location of a caption (track) file to be loaded into this playlist item.
     */
    @Nullable
    public String getFile() {
        return file;
    }

    /**
     * <p>To determine the type of caption being used.</p>
     * <p>If no <code>CaptionType</code> is found, then it defaults to CAPTIONS</p>
     *
     * @return kind of the caption/subtitle track (using <code>CaptionType</code>). Defaults to CAPTIONS.
     */
    @NonNull
    public CaptionType getKind() {
        // The stored kind stays null, so toJson omits "kind" even though this reports CAPTIONS.
        if (kind != null) {
            return kind;
        } else {
            return defaultKind;
        }
    }
    /**
     * @return Label which will be displayed for the given file.
     */
    @Nullable
    public String getLabel() {
        return label;
    }
    /**
     * @return determines if this caption is the default caption to start with
     */
    public boolean isDefault() {
        if (defaultTrack != null) {
            return defaultTrack;
        } else {
            return false;
        }
    }

    /**
     * <p>Location of a caption (track) file to be loaded into this playlist item.</p>
     * <p>Input a string of the location of the caption file.</p>
     *
     * @param file the location of the caption file
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * <p>Kind of the track (using CaptionType enum).</p>
     * <p>Input the kind from the <code>CaptionType</code> enumeration.</p>
     * @param kind Kind of the caption/subtitle track
     *
     */
    public void setKind(CaptionType kind) {
        this.kind = kind;
    }

    /**
     * <p>Label to be shown for the given file.</p>
     * <p>Input a string to be shown for label display.</p>
     * @param label to be shown for the caption/subtitle track
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * <p>Determine if this caption is the default caption to start with.</p>
     *
     * @param defaultTrack Set to true if this caption is the default caption to start with.
     */
    public void setDefault(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    /**
     * <p>To parse the JSONObject and retrieve information about the caption. For example, file, kind, label, default.
     * Puts it all in the <code>Caption</code></p>
     *
     * @param captionJson JSON Object being parsed
     * @return the parsed <code>Caption</code>
     */
    public static Caption parseJson(JSONObject captionJson) throws JSONException {

        // Name of caption file
        // ID takes precedence over file
        String file = captionJson.optString("id", null);
        // "file" is read only when "id" is absent, so an "id" key always wins.
        if (file == null) {
            file = captionJson.optString("file", null);
        }
        // Kind of caption track
        CaptionType kind = null;
        if (captionJson.has("kind")) {
            // Locale.US keeps the upper-casing independent of the device locale, so letters like
            // "i" map to the enum names.
            String kindString = captionJson.getString("kind").toUpperCase(Locale.US);

            // Matching names first means an unknown kind leaves kind null instead of making
            // valueOf throw IllegalArgumentException.
            for (CaptionType type : CaptionType.values()) {
                if (type.name().equals(kindString)) {
                    kind = CaptionType.valueOf(kindString);
                    break;
                }
            }
        }
        // Labeling for the selectable caption
        String label = captionJson.optString("label", null);
        // If this caption will be showing as default
        boolean defaultTrack = captionJson.optBoolean("default", false);

        // Return these in a new Caption
        return new Caption(file, kind, label, defaultTrack);
    }
    /**
     * <p>To parse the String and retrieve information about the caption.</p>
     *
     * @param json String being parsed
     * @return the parsed <code>Caption</code>
     */
    public static Caption parseJson(String json) throws JSONException {
        // A malformed string throws JSONException to the caller. The list parsers catch it
        // instead.
        JSONObject captionJson = new JSONObject(json);
        return parseJson(captionJson);
    }

    /**
     * <p>Get the <code>List<Caption></code>. Here is where it parses the information into the Caption and makes a new Caption</p>
     *
     * @param jsonArray the JSONArray object being parsed
     * @return the new List of Captions
     */
    public static List<Caption> listFromJson(@Nullable JSONArray jsonArray) {
        // A null array gives null, not an empty list. Entries that are not objects or fail to
        // parse are skipped, and the rest are kept.
        List<Caption> captions = null;
        if (jsonArray != null) {
            captions = new ArrayList<Caption>();
            for(int i=0; i < jsonArray.length(); i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    captions.add(parseJson(item));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return captions;
    }
    /**
     * <p>To parse the String and retrieve information about the subtitle tracks.</p>
     *
     * @param string String being parsed
     * @return captions List of ALL the tracks.
     */
    public static List<Caption> listFromJson(String string) {
        // This accepts either an object holding "tracks" or a bare array. "[{...}]" fails as an
        // object and is retried as an array. An object without "tracks", or text that is neither
        // form, yields null.
        JSONObject obj = null;
        try {
            obj = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = null;
        if (obj != null) {
            jsonArray = obj.optJSONArray("tracks");
        } else {
            try {
                jsonArray = new JSONArray(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listFromJson(jsonArray);
    }

    /**
     * Null in gives null out. Each element is copied, so editing the clone leaves the source
     * list's captions unchanged.
     */
    public static List<Caption> cloneList(@Nullable List<Caption> tracks) {
        if (tracks == null) {
            return null;
        }
        List<Caption> tracksClone = new ArrayList<Caption>();
        for(Caption track : tracks) {
            tracksClone.add(new Caption(track));
        }
        return  tracksClone;
    }

    /**
     * <p>Sets information from the <code>Caption</code> to a new <code>JSONObject</code>.</p>
     *
     * @return caption JSONObject made with variables that are flushed out properly.
     */
    @Override
    public JSONObject toJson() {
        JSONObject caption = new JSONObject();
        try {
            caption.putOpt("file", this.file);
            // The kind is written in lower case. parseJson upper-cases it again, so the value
            // round-trips.
            caption.putOpt("kind", this.kind != null ? this.kind.toString().toLowerCase(Locale.US) : null);
            caption.putOpt("label", this.label);
            // A null defaultTrack is omitted, and parsing it back gives false, not null.
            caption.putOpt("default", this.defaultTrack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return caption;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Fields are compared raw, so a null kind does not equal CAPTIONS even though getKind
        // returns the same for both.
        if (other instanceof Caption) {
            Caption caption = (Caption) other;
            return (this.defaultTrack == null ?
                    caption.defaultTrack==null : this.defaultTrack.equals(caption.defaultTrack)) &&
                    (this.label == null ? caption.label==null : this.label.equals(caption.label)) &&
                    (this.file == null ? caption.file==null : this.file.equals(caption.file)) &&
                    (this.kind == null ? caption.kind==null : this.kind.equals(caption.kind));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This uses the same four fields as equals. With all of them null the result is
        // 77*11*11*11 = 102487.
        int result = 77 + (file == null ? 0 : file.hashCode());
        result = result * 11 + (label == null ? 0 : label.hashCode());
        result = result * 11 + (defaultTrack == null ? 0 : defaultTrack.hashCode());
        result = result * 11 + (kind == null ? 0 : kind.hashCode());
        return result;
    }

    /**
     * <p>Set up properties with the Builder method</p>
     */
    public static class Builder {
        private String file;
        private CaptionType kind;
        private String label;
        private Boolean defaultTrack;

        /**
         * Location of a caption (track) file to be loaded into this playlist item.
         *
         * @param file Location of caption track file
         * @return this builder
         */
        public Builder file(String file) {
            this.file = file;
            return this;
        }
        /**
         * To set the kind of the caption track using <code>CaptionType</code>.
         *
         * @param kind input kind of caption track
         * @return this builder
         */
        public Builder kind(CaptionType kind) {
            this.kind = kind;
            return this;
        }
        /**
         * To label the caption track.
         *
         * @param label input label string
         * @return this builder
         */
        public Builder label(String label) {
            this.label = label;
            return this;
        }
        /**
         * Determine if this caption is the default caption to start with.
         *
         * @param defaultTrack true if the caption track is the default caption
         * @return this builder
         */
        public Builder isdefault(boolean defaultTrack) {
            this.defaultTrack = defaultTrack;
            return this;
        }
        /**
         * Builds the variables for <code>Caption</code>.
         *
         * @return <code>Caption</code>
         */
        public Caption build() {
            return new Caption(this);
        }
    }

}
