/*
 * Holds a single media location string, built directly or read from a JSON object's "file" key; a
 * null JSON object yields an instance whose file is null.
 */
package com.longtailvideo.jwplayer.media.playlists;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class MediaFile {

    @Nullable
    private String file;

    public MediaFile(String file) {
        this.file = file;
    }

    public static MediaFile fromJson(JSONObject json){
        if(json != null){
            String file = json.optString("file");
            return new MediaFile(file);
        }else {
            return new MediaFile(null);
        }

    }

    @Nullable
    public String getFile() {
        return file;
    }

}
