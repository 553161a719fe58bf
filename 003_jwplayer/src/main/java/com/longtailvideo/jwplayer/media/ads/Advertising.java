package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.AdJsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Advertising object defines the properties required to render advertising. Advertising
 * 'scheduling' is set through the AdBreak, and a list is provided to the Advertising object.
 */
public class Advertising extends AdvertisingBase {
    /**
     * Null means no schedule.
     */
    @Nullable
    private List<AdBreak> schedule;

    private String podMessage;
    private Boolean conditionalAdOptOut;
    private Integer creativeTimeout;

    /**
     * Constructs an advertising configuration with {@link AdSource}.
     *
     * @param client   the advertising client.
     * @param schedule the a list of AdBreak objects representing the ad break time frames.
     */
    public Advertising(AdSource client, @Nullable List<AdBreak> schedule) {
        super(client);
        // The list is stored by reference.
        this.schedule = schedule;
    }

    /**
     * The schedule is copied break by break through AdBreak.cloneList. Base fields are copied by
     * the superclass, and the remaining fields are immutable values.
     */
    public Advertising(Advertising toClone) {
        super(toClone);

        this.schedule = AdBreak.cloneList(toClone.schedule);
        this.podMessage = toClone.podMessage;
        this.conditionalAdOptOut = toClone.conditionalAdOptOut;
        this.creativeTimeout = toClone.creativeTimeout;
    }

    /**
     * Gets the ad schedule.
     *
     * @return One or more {@link AdBreak} objects or null if not set.
     */
    @Nullable
    public List<AdBreak> getSchedule() {
        return schedule;
    }

    /**
     * Returns the ad pod message.
     *
     * @return String message.
     */
    public String getPodMessage() {
        return podMessage;
    }

    /**
     * Returns the conditional ad opt-out setting.
     *
     * @return Boolean value, or null if not set.
     */
    public Boolean getConditionalAdOptOut() {
        return conditionalAdOptOut;
    }

    /**
     * Returns the creative timeout.
     *
     * @return Integer value, or null if not set.
     */
    public Integer getCreativeTimeout() {
        return creativeTimeout;
    }

    /**
     * Set the advertising schedule.
     *
     * @param schedule the ad schedule.
     */
    public void setSchedule(List<AdBreak> schedule) {
        this.schedule = schedule;
    }

    /**
     * Set the ad pod message.
     *
     * @param podMessage The message you want to set
     */
    public void setPodMessage(String podMessage) {
        this.podMessage = podMessage;
    }

    /**
     * Set the conditional ad opt-out setting.
     *
     * @param conditionalAdOptOut The conditional ad opt-out value.
     */
    public void setConditionalAdOptOut(Boolean conditionalAdOptOut) {
        this.conditionalAdOptOut = conditionalAdOptOut;
    }

    /**
     * Set the creative timeout.
     *
     * @param creativeTimeout The timeout interval.
     */
    public void setCreativeTimeout(Integer creativeTimeout) {
        this.creativeTimeout = creativeTimeout;
    }

    @Override
    public AdvertisingBase copy() {
        // Goes through the copy constructor, so the copy's schedule can be edited without touching
        // this one.
        return new Advertising(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject advertisingJson = super.toJson();
        // If the base JSON is null, the subclass fields are skipped and null is returned.
        if (advertisingJson != null) {
            try {
                // Key spellings differ in case ("podmessage", "conditionaladoptout",
                // "creativeTimeout") and must match whatever reads them. putOpt leaves out null
                // values.
                advertisingJson.putOpt("schedule", AdJsonParser.toJsonArray(schedule));
                advertisingJson.putOpt("podmessage", podMessage);
                advertisingJson.putOpt("conditionaladoptout", conditionalAdOptOut);
                advertisingJson.putOpt("creativeTimeout", creativeTimeout);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return advertisingJson;
    }
}
