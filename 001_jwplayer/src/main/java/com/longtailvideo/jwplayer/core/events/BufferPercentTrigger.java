/*
 * Sends the buffer percentage, position and duration, all read from the AdMediaPlayer, to the page
 * as a JSON payload for playerInstance.trigger('bufferChange', ...), and skips updates where the
 * percentage has not changed.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.core.WebPlayerController;

import org.json.JSONException;
import org.json.JSONObject;

public final class BufferPercentTrigger extends EventTrigger {
    private final WebPlayerController controller;
    private final AdMediaPlayer player;
    private int lastBufferPercent = -1;

    public BufferPercentTrigger(WebPlayerController controller, AdMediaPlayer player) {
        this.controller = controller;
        this.player = player;
    }

    @Override
    public final void update() {
        // Only trigger when the buffer percent changed since the last trigger
        int bufferPercent;
        if ((bufferPercent = player.getBufferPercentage()) != lastBufferPercent) {
        } else
            return;

        try {
            JSONObject eventObj = new JSONObject();
            eventObj.put("bufferPercent", bufferPercent);
            // Milliseconds to seconds, e.g. 1500 becomes 1.5.
            eventObj.put("position", (float)player.getCurrentPosition() / 1000F);
            eventObj.put("duration", (float)player.getDuration() / 1000F);

            // Recorded only after the payload is built, so a JSONException keeps the old value and
            // the next update tries again.
            lastBufferPercent = bufferPercent;

            String js = "playerInstance.trigger('bufferChange', " + eventObj.toString() + ");";
            controller.runScript(js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
