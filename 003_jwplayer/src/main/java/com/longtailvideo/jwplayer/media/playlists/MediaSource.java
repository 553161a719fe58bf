/*
 * Describes one playable stream (location, quality label, default flag, media type and optional
 * HTTP headers) and converts it to and from JSON. Instances come from the constructors, the nested
 * Builder, or parseJson, which takes the media type from the declared "type" value or, failing
 * that, from the file's extension via typeAsMediaType and parseTypeFromFile. toJson writes the
 * type in lower case, which parseJson reads back. The copy constructor and cloneList give each
 * copy its own header map.
 */
package com.longtailvideo.jwplayer.media.playlists;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSource implements JsonSerializable {
    private String file; // File location/Url of input media stream.
    private String label; // Label for the video quality
    private boolean isDefault; // 'true' if the source should be played by default
    private MediaType type; // Media type of the stream
    /**
     * Header names mapped to values; null when none were given.
     */
    @Nullable
    private Map<String, String> httpHeaders; // httpheaders

    public MediaSource(String file) {
        this.file = file;
    }

    /**
     * Used only by Builder.build; the builder's header map is stored as is, not copied.
     */
    private MediaSource(MediaSource.Builder builder) {
        this(builder.file, builder.label, builder.isDefault, builder.type, builder.httpHeaders);
    }

    public MediaSource(String file, String label, boolean isDefault, MediaType type, Map<String, String> httpHeaders) {
        this.file = file;
        this.label = label;
        this.isDefault = isDefault;
        this.type = type;
        this.httpHeaders = httpHeaders;
    }

    public MediaSource() {}

    /**
     * Strings, enum and boolean are shared as they are; the header map is rebuilt entry by entry
     * so later changes to one instance's map do not reach the other. A null map stays null.
     */
    public MediaSource(MediaSource other) {
        this.file = other.file;
        this.label = other.label;
        this.isDefault = other.isDefault;
        this.type = other.type;

        Map<String, String> header = null;
        if (other.getHttpHeaders() != null) {
            header = new HashMap<>();
            for (Map.Entry<String, String> entry : other.getHttpHeaders().entrySet()) {
                header.put(entry.getKey(), entry.getValue());
            }
        }
        this.httpHeaders = header;
    }

    @Nullable
    public String getFile() {
        return file;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public MediaType getType() {
        return type;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /**
     * Requires "file" and throws JSONException without it; "label" falls back to null and
     * "default" to false. An unknown declared type falls back to the extension, e.g. type
     * "video/mp4" with file "clip.mp4" gives MP4 through parseTypeFromFile.
     */
    public static MediaSource parseJson(JSONObject json) throws JSONException {
        String file = json.getString("file");
        String label = json.optString("label", null);
        boolean isDefault = json.optBoolean("default", false);
        MediaType mediaType;
        if (json.has("type")) {
            String type = json.getString("type");
            mediaType = typeAsMediaType(type.toUpperCase(Locale.US));
            mediaType = (mediaType == null) ? parseTypeFromFile(file) : mediaType;
        } else {
            mediaType = parseTypeFromFile(file);
        }
        Map<String, String> headers = null;
        // A "httpheaders" value that is not a JSON object makes getJSONObject throw, failing the
        // whole parse.
        if (json.has("httpheaders")) {
            headers = new HashMap<>();
            JSONObject headerJson = json.getJSONObject("httpheaders");
            Iterator<String> keys = headerJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, headerJson.getString(key));
            }
        }

        return new MediaSource(file, label, isDefault, mediaType, headers);
    }

    public static MediaSource parseJson(String jsonStr) throws JSONException {
        return parseJson(new JSONObject(jsonStr));
    }

    /**
     * putOpt skips null fields, so a missing label or type produces no key rather than a JSON
     * null.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject result = new JSONObject();
        try{
            result.putOpt("file", this.file);
            result.putOpt("label", this.label);
            result.put("default", this.isDefault);
            // Lower case form, e.g. HLS is written as "hls".
            result.putOpt("type", this.type != null ? this.type.toString().toLowerCase(Locale.US) : null);
            if(this.httpHeaders != null) {
                result.put("httpheaders", new JSONObject(this.httpHeaders));
            } else {
                // With org.json, putting a null value removes the key, so no "httpheaders" entry
                // appears.
                result.put("httpheaders", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null for null input; otherwise a new list of copies made by the copy constructor, in
     * the same order.
     */
    public static List<MediaSource> cloneList(List<MediaSource> sources) {
        if (sources == null) {
            return null;
        }
        List<MediaSource> copy = new ArrayList<>();
        for (MediaSource source : sources) {
            copy.add(new MediaSource(source));
        }
        return copy;
    }

    public static MediaType parseTypeFromFile(String fileName) {

        // Match the extension after the last '.', before any '?' or '#' characters if present.
        Pattern extPattern = Pattern.compile("^[^?#]+\\.([a-zA-Z0-9_]+)");
        Matcher extMatcher = extPattern.matcher(fileName);
        if (!extMatcher.find()) {
            return null;
        }

        String extension = extMatcher.group(1);
        return typeAsMediaType(extension.toUpperCase());
    }

    /**
     * Case-insensitive. "m3u8" and the HLS playlist MIME type are checked first so they map to
     * HLS, never to the deprecated M3U8 constant; anything else must equal an enum name, e.g.
     * "mp4" gives MP4, while "video/mp4" or null gives null.
     */
    public static MediaType typeAsMediaType(String type) {
        if("m3u8".equalsIgnoreCase(type) || "application/x-mpegurl".equalsIgnoreCase(type)) {
            return MediaType.HLS;
        }
        for (MediaType mediaType : MediaType.values()) {
            if (mediaType.name().equalsIgnoreCase(type)) {
                return mediaType;
            }
        }
        return null;
    }

    /**
     * Fluent setters each return this; fields left unset keep their defaults (null, false) in the
     * built source.
     */
    public static class Builder {
        private String file; // File location/Url of input media stream.
        private String label; // Label for the video quality
        private boolean isDefault; // 'true' if the source should be played by default
        private MediaType type; // Media type of the stream
        @Nullable
        private Map<String, String> httpHeaders; // Map of http headers for media source

        public MediaSource.Builder file(String file) {
            this.file = file;
            return this;
        }

        public MediaSource.Builder label(String label) {
            this.label = label;
            return this;
        }

        public MediaSource.Builder isdefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public MediaSource.Builder type(MediaType type) {
            this.type = type;
            return this;
        }

        public MediaSource.Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }
    }
}
