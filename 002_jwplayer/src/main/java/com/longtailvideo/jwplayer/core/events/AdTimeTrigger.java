package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.ima.AdEventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdTimeTrigger extends EventTrigger {
    private AdMediaPlayer player;
    private AdEventDispatcher adEventDispatcher;

    public AdTimeTrigger(AdMediaPlayer player, AdEventDispatcher adEventDispatcher) {
        this.player = player;
        this.adEventDispatcher = adEventDispatcher;
    }

    @Override
    public final void update() {
        double position = player.getCurrentPosition() / 1000d;
        double duration = player.getDuration() / 1000d;
        try {
            JSONObject eventObj = adEventDispatcher.createEventJson();
            eventObj.put("position", position);
            eventObj.put("duration", duration);

            String js = "playerInstance.trigger(jwplayer.events.JWPLAYER_AD_TIME,"
                    + eventObj.toString() + ");";
            adEventDispatcher.bridge.runScriptLazy(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
