package com.longtailvideo.jwplayer.media.adaptive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a player quality level, a wrapper for specifications corresponding
 * to specific stream renditions such as bitrate and resolution that is exposed
 * to the user.
 */
public class QualityLevel implements JsonSerializable, Comparable<QualityLevel> {
    // Sentinel value for no value where a value might be set.
    public static final int NO_VALUE = -1;

    // Label for a QualityLevel representing an "Auto" configuration that will allow player to dynamically
    // choose the best available quality level for the current viewing scenario.
    public static final String AUTO_LABEL = "Auto";

    /**
     * All four fields are overwritten by the constructor. NO_VALUE (-1) here marks a dimension or
     * rate that was never known.
     */
    private int bitrate = NO_VALUE;
    private String label;
    private int height = NO_VALUE;
    private int width = NO_VALUE;

    // Index of the corresponding HLS playlist in a master manifest, if applicable
    private int playlistPosition = NO_VALUE;

    // Index of the corresponding rendition in the master manifest
    private int trackIndex = NO_VALUE;

    /**
     * Creates a quality level with the specified parameters.
     *
     * @param width            the width of the video in pixels
     * @param height           the height of the video in pixels
     * @param bitrate          the bitrate of the stream in bps
     * @param label            a displayable label that represents the level
     * @param playlistPosition the position of the corresponding playlist, or {@link #NO_VALUE} if unknown
     * @param trackIndex       the index of the level in the stream master manifest, or {@link #NO_VALUE} if unknown
     */
    public QualityLevel(int width,
                 int height,
                 int bitrate,
                 String label,
                 int playlistPosition,
                 int trackIndex) {
        this.bitrate = bitrate;
        this.height = height;
        this.label = label;
        this.playlistPosition = playlistPosition;
        this.trackIndex = trackIndex;
        this.width = width;
    }

    public int getPlaylistPosition() {
        return playlistPosition;
    }

    public void setPlaylistPosition(int playlistPosition) {
        this.playlistPosition = playlistPosition;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Sets the index of this level within the list of available levels.
     * @param trackIndex the index within the corresponding quality object in the list of available levels.
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }



    // Serializes this QualityLevel to JSON
    @Override
    public JSONObject toJson() {
        JSONObject levelJson = new JSONObject();
        try {
            // The label is written through toString(), so a null label is serialized as the
            // derived text, e.g. "720p (2500 kbps)". When read back, that text becomes an explicit
            // label.
            levelJson.putOpt("label", toString());
            levelJson.putOpt("bitrate", bitrate);
            levelJson.putOpt("height", height);
            levelJson.putOpt("width", width);
            levelJson.putOpt("index", trackIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levelJson;
    }

    // Deserializes a QualityLevel from JSON
    public static QualityLevel fromJson(JSONObject qualityJson) {
        try {
            String label = qualityJson.optString("label");
            // A key that is present but not numeric throws, and the whole level becomes null. An
            // absent key falls back to NO_VALUE.
            int bitrate = qualityJson.has("bitrate") ? qualityJson.getInt("bitrate") : NO_VALUE;
            int width = qualityJson.has("width") ? qualityJson.getInt("width") : NO_VALUE;
            int height = qualityJson.has("height") ? qualityJson.getInt("height") : NO_VALUE;
            // Unlike the fields above, a malformed "index" falls back to NO_VALUE instead of
            // failing.
            int trackIndex = qualityJson.optInt("index", NO_VALUE);
            // Only the exact, case-sensitive label "Auto" yields the auto level. Its other fields
            // are then discarded.
            if (label.equals(AUTO_LABEL)) {
                return QualityLevelFactory.constructAutoQualityLevel();
            } else {
                // playlistPosition is never serialized, so a level read from JSON always has it as
                // NO_VALUE.
                return QualityLevelFactory.constructSimpleQualityLevelIndex(width, height, bitrate, label, trackIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing "levels" array gives an empty list. An entry that is not a JSON object makes the
     * whole result null, not a partial list.
     */
    public static List<QualityLevel> parseJson(JSONObject qualityLevelMessage) {
        List<QualityLevel> parsedLevels = new ArrayList<>();
        JSONArray levelsJson = qualityLevelMessage.optJSONArray("levels");
        if (levelsJson != null) {
            for (int i =0; i < levelsJson.length(); i++) {
                JSONObject levelJson;
                try {
                    levelJson = levelsJson.getJSONObject(i);
                    QualityLevel level = QualityLevel.fromJson(levelJson);
                    parsedLevels.add(level);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return parsedLevels;
    }

    /**
     * Comparator implementation.
     * @param other the object to compare to
     */
    @Override
    public int compareTo(@NonNull QualityLevel other) {
        // Auto levels always sort last. Other levels sort by ascending bitrate, so NO_VALUE (-1)
        // sorts before any real bitrate.
        if (this.isAuto()) {
            // The auto track should always be at the end
            return 1;
        } else if (other.isAuto()) {
            // The auto track should always be at the end
            return -1;
        } else {
            return Integer.compare(bitrate, other.getBitrate());
        }
    }

    @Override
    public String toString() {
        // An explicit label always wins. Otherwise the text is derived, e.g. height 720 and
        // bitrate 2500000 give "720p (2500 kbps)", and height 0 gives "2500 kbps".
        if (label == null && isAuto()) {
            return AUTO_LABEL;
        } else if (label != null) {
            return label;
        } else {
            if (height > 0) {
                return height + "p (" + getBitrateText() + ")";
            } else {
                return getBitrateText();
            }
        }
    }

    private String getBitrateText() {
        // Integer division truncates: 2499999 gives "2499 kbps", and NO_VALUE (-1) gives "0 kbps".
        return bitrate / 1000 + " kbps";
    }

    /**
     * Returns true if this is an Auto option (determined by checking for never being set an index reference)
     * @return boolean value indicated if this QualityLevel is a default Auto value
     */
    private boolean isAuto() {
        // Levels built without any index (both -1) count as auto, including those from
        // constructSimpleQualityLevel. So does a level with trackIndex 0 and playlistPosition
        // exactly -1.
        return (playlistPosition < 0 && trackIndex == NO_VALUE) || (trackIndex == 0 && playlistPosition == NO_VALUE);
    }
}
