/*
 * Holds one audio track's display name, language code, group id and two flags, and converts it to
 * and from JSON. parseJson turns each object in a "tracks" array into a track. toJson writes one
 * track as an object under the same lowercase keys, so its output has the shape of a single
 * element of that array.
 */
package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioTrack implements JsonSerializable {
    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    /**
     * Leaves the three strings null and both flags false until the setters fill them.
     */
    public AudioTrack() {
        // Empty initializer
    }

    public AudioTrack(String name, String language, String groupId, boolean defaultTrack, boolean autoSelect) {
        this.name = name;
        this.language = language;
        this.groupId = groupId;
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }


    /**
     * Track's name to be displayed.
     */
    public String getName() {
        return name;
    }

    /**
     * Language code of the track.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * ID of the group to which the track belongs.
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Whether this is the default track.
     */
    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    /**
     * Whether the track may be selected automatically.
     */
    public boolean isAutoSelect() {
        return autoSelect;
    }

    public static List<AudioTrack> parseJson(JSONObject jsonObject) {
        List<AudioTrack> audioTracks = new ArrayList<AudioTrack>();
        // optJSONArray yields null when "tracks" is absent or is not an array, and either case
        // returns an empty list rather than failing.
        JSONArray jsonArray = jsonObject.optJSONArray("tracks");
        if (jsonArray != null) {
            for(int i=0; i < jsonArray.length(); i++) {
                try {
                    // getJSONObject throws when element i is not an object, and only that element
                    // is skipped. Missing string keys come back as "" from optString and missing
                    // flags as false, so an item such as {"name":"English"} still gives a track.
                    JSONObject item = jsonArray.getJSONObject(i);
                    String name = item.optString("name");
                    String language = item.optString("language");
                    String groupId = item.optString("groupid");
                    boolean defaultTrack = item.optBoolean("defaulttrack", false);
                    boolean autoSelect = item.optBoolean("autoselect", false);
                    audioTracks.add(new AudioTrack(name, language, groupId, defaultTrack, autoSelect));
                } catch (JSONException e) {
                    // Don't throw the rest out over one track
                    e.printStackTrace();
                }
            }
        }
        return audioTracks;
    }

    @Override
    public JSONObject toJson() {
        JSONObject track = new JSONObject();
        try {
            // putOpt skips a null value, so an unset name, language or group id is left out of the
            // object; the two flags are primitives and are always written.
            track.putOpt("name", name);
            track.putOpt("language", language);
            track.putOpt("groupid", groupId);
            track.putOpt("defaulttrack", defaultTrack);
            track.putOpt("autoselect", autoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return track;
    }
}
