/*
 * Reports ad playback time on every update() call. It extends the reporter's base event JSON with
 * position and duration and passes it to the bridge's onAdTime.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.ads.AdEventReporter;
import com.longtailvideo.jwplayer.player.Player2;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdTimeTrigger extends EventTrigger {
    private Player2 player;
    private AdEventReporter adEventDispatcher;

    public AdTimeTrigger(Player2 player, AdEventReporter adEventDispatcher) {
        this.player = player;
        this.adEventDispatcher = adEventDispatcher;
    }

    @Override
    public final void update() {
        // Converted from milliseconds to seconds as doubles, e.g. 2500 becomes 2.5.
        double position = player.getPosition() / 1000d;
        double duration = player.getDuration() / 1000d;
        try {
            JSONObject eventObj = adEventDispatcher.createEventJson();
            eventObj.put("position", position);
            eventObj.put("duration", duration);

            adEventDispatcher.bridge.onAdTime(eventObj.toString());
        } catch (JSONException e) {
            // A JSON failure is printed and that tick's event is skipped.
            e.printStackTrace();
        }

    }
}
