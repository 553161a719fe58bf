/*
 * Advertising settings for the FW ad source that carry an FwSettings object alongside the
 * inherited break schedule. Copies share one settings instance, and the JSON output adds those
 * settings under "fwsettings" to whatever the parent class produces.
 */
package com.longtailvideo.jwplayer.freewheel.media.ads;

import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FwAdvertising extends Advertising {

    private final FwSettings settings;

    public FwAdvertising(FwSettings fwSettings) {
        this(fwSettings, null);
    }

    public FwAdvertising(FwSettings fwSettings, List<AdBreak> schedule) {
        super(AdSource.FW, schedule);
        this.settings = fwSettings;
    }

    private FwAdvertising(FwAdvertising toCopy) {
        super(toCopy);
        // The settings reference is shared rather than cloned, so a change to one copy's settings
        // shows in the other.
        this.settings = toCopy.settings;
    }

    public FwSettings getSettings() {
        return settings;
    }

    @Override
    public AdvertisingBase copy() {
        return new FwAdvertising(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // putOpt skips the key when settings.toJson() returns null, which FwSettings does after a
        // JSONException.
        if (json != null) {
            try {
                json.putOpt("fwsettings", settings.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
