/*
 * Stores one metadata entry, an integer id plus start and end times, and converts it to and from
 * JSON. Single entries or whole lists can be copied. The fields have no setters, so a copy made by
 * the copy constructor or by cloneList cannot change through its source.
 */
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalMetadata implements JsonSerializable {
    private int id;
    private double startTime;
    private double endTime;

    public ExternalMetadata(int id, double startTime, double endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ExternalMetadata(ExternalMetadata metadata) {
        this.id = metadata.id;
        this.startTime = metadata.startTime;
        this.endTime = metadata.endTime;
    }

    public int getId() {
        return id;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public static ExternalMetadata parseJson(JSONObject json) throws JSONException {
        // id and startTime are required, because getInt and getDouble throw JSONException when
        // either is missing. optDouble instead turns a missing endTime into NaN.
        int id = json.getInt("id");
        double startTime = json.getDouble("startTime");
        double endTime = json.optDouble("endTime");
        return new ExternalMetadata(id, startTime, endTime);
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            root.putOpt("startTime", startTime);
            root.putOpt("id", id);
            root.putOpt("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Copies each entry into a new list in the same order. A null list gives null, and an empty
     * list gives a new empty list.
     */
    public static List<ExternalMetadata> cloneList(List<ExternalMetadata> oldList) {
        if (oldList == null) return null;
        List<ExternalMetadata> newList = new ArrayList<>();
        for (ExternalMetadata externalMetadata : oldList) {
            newList.add(new ExternalMetadata(externalMetadata));
        }
        return newList;
    }
}
