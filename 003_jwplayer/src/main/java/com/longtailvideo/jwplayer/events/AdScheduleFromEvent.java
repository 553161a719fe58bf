package com.longtailvideo.jwplayer.events;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that contains information about the schedule
 */
public class AdScheduleFromEvent {
    private int item;
    private String breakId;
    /**
     * Fields are not final and are set only through setFields. getmTags returns the stored list
     * itself, so a caller's edits change this object.
     */
    private List<String> tags;
    private String offset;

    public AdScheduleFromEvent(
            int item,
            String breakId,
            List<String> tags,
            String offset
    ){
        this.setFields(item, breakId, tags, offset);
    }

    /**
     * JsonObject for adScheduleItem
     * @param adscheduleJson A JsonObject containing ad schedule properties
     */
    public AdScheduleFromEvent(JSONObject adscheduleJson){
        // These defaults remain when the JSON lacks a key or a value has the wrong type: item is
        // -1, breakId and offset are empty, and tags is an empty list.
        int tItem = -1;
        String tBreakId = "";
        ArrayList<String> tTags = new ArrayList<String>();
        String tOffset = "";

        // Keys are read in order, and the first failure skips the rest; only "offset" may be
        // absent. For example, if "tags" is missing, item and breakid keep their read values but
        // offset stays empty and tags stays empty.
        try {
            tItem = adscheduleJson.getInt("item");
            tBreakId = adscheduleJson.getString("breakid");

            JSONArray tagsJsonArray = adscheduleJson.getJSONArray("tags");
            tOffset = adscheduleJson.optString("offset", "");

            // If reading a tag fails partway, the tags already added stay in the list and the
            // remaining ones are dropped.
            for (int i = 0; i < tagsJsonArray.length(); i++) {
                tTags.add(tagsJsonArray.getString(i));
            }
        } catch (JSONException e) {
            // The exception is only printed. Construction still completes with whatever values
            // were read before the failure.
            e.printStackTrace();
        }

        this.setFields(tItem, tBreakId, tTags, tOffset);
    }

    /**
     * Both constructors assign through this one method, so they always set the same four fields.
     */
    private void setFields(
            int item,
            String breakId,
            List<String> tags,
            String offset
    ) {
        this.item = item;
        this.breakId = breakId;
        this.tags = tags;
        this.offset = offset;
    }

    /**
     * Indicates the order in which the ad break will play, starting with "1" for the first ad break in a playlist item.
     */
    public int getmItem() {
        return item;
    }

    /**
     * The ad break identifier.
     */
    public String getmBreakId() {
        return breakId;
    }

    /**
     * An array of ad tags for the preceding ad break.
     */
    public List<String> getmTags() {
        return tags;
    }

    /**
     * The ad break's overall time in ms from the start of the playlist item.<ul>   <li><b>"pre"</b>: Play the ad before the start of the media file</li>   <li><b>"post"</b>: Play the ad after the end of the media file</li>   <li><b>00:00:00</b>: A percentile of the playlist item's duration</li>   <li><b>2</b>: A number of seconds relative to the start of the playlist item</li> </ul>
     */
    public String getmOffset() {
        return offset;
    }
}
