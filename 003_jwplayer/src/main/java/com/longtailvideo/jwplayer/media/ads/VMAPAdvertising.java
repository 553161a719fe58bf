package com.longtailvideo.jwplayer.media.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls a Video Multiple Ad Playlist.
 */
public class VMAPAdvertising extends AdvertisingBase {

    private String tag;

    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    /**
     * Copy constructor.
     *
     * @param other The advertising settings to copy.
     */
    public VMAPAdvertising(VMAPAdvertising other) {
        super(other);
        this.tag = other.tag;
    }

    /**
     * A URI for a VMAP document or other ad schedule.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Set the tag path
     *
     * @param tag The URI of the ad schedule.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public AdvertisingBase copy() {
        return new VMAPAdvertising(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = super.toJson();

        try {
            // A null base result is passed through unchanged.
            if (result != null) {
                result.putOpt("schedule", tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
