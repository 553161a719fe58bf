/*
 * Holds the data of a viewable-impression notification. The constructor takes the schedule as a
 * raw JSONObject and turns it into a nested AdSchedule, whose parsing comes from
 * AdScheduleFromEvent; a JSON read failure there is caught and printed, leaving default values
 * instead of failing construction. Every other argument is stored unchanged, and each getter
 * returns its field as stored.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdViewableImpressionEvent implements Event {

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing event and
     * outside code can only create one through an existing event; it adds no behaviour, and both
     * constructors only forward to the parent.
     */
    public class AdSchedule extends AdScheduleFromEvent {
        /**
         * Accepts only an ArrayList, narrower than the List the parent constructor takes.
         */
        public AdSchedule(int item, String breakId, ArrayList<String> tags, String offset) {
            super(item, breakId, tags, offset);
        }

        /**
         * Parsing never throws out of here; a malformed object gives item -1 and a blank break id,
         * offset and tag list.
         */
        public AdSchedule(JSONObject adscheduleJson) {
            super(adscheduleJson);
        }
    }

    private final int skipOffset;
    private final AdSchedule adSchedule;
    private final String id;
    private final String tag;
    private final AdSource client;
    private final AdPosition position;
    private final String offset;
    private final int wItem;
    private final int wCount;
    private final String adBreakId;
    private final String adPlayId;
    /**
     * An int here, where AdMetaEvent stores viewable as a boolean.
     */
    private final int viewable;
    private final String creativeType;
    private final String type;

    public AdViewableImpressionEvent(
            int skipOffset,
            JSONObject adscheduleJson,
            String id,
            String tag,
            AdSource client,
            AdPosition position,
            String offset,
            int wItem,
            int wCount,
            String adBreakId,
            String adPlayId,
            int viewable,
            String creativeType,
            String type) {
        this.skipOffset = skipOffset;

        // adscheduleJson is the event's "adschedule" object itself; without one, getAdSchedule
        // returns null.
        if (adscheduleJson != null) {
            // The JSON is parsed only once, at construction; later changes to adscheduleJson are
            // not reflected.
            this.adSchedule = new AdSchedule(adscheduleJson);
        } else {
            this.adSchedule = null;
        }

        this.id = id;
        this.tag = tag;
        this.client = client;
        this.position = position;
        this.offset = offset;
        this.wItem = wItem;
        this.wCount = wCount;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.type = type;
    }

        public int getSkipOffset() {
            return skipOffset;
        }

        /**
         * Returns the parsed schedule or null.
         */
        public AdSchedule getAdSchedule() {
            return adSchedule;
        }

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public AdSource getClient() {
            return client;
        }

        public AdPosition getPosition() {
            return position;
        }

        public String getOffset() {
            return offset;
        }

        public int getWItem() {
            return wItem;
        }

        public int getWCount() {
            return wCount;
        }

        public String getAdBreakId() {
            return adBreakId;
        }

        public String getAdPlayId() {
            return adPlayId;
        }

        /**
         * Returns the raw int exactly as passed in.
         */
        public int getViewable() {
            return viewable;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getType() {
            return type;
        }
}
