/*
 * Reports playback time to the web view on every update() call, with no change check, as a
 * triggerEvent('timeChanged', url, position, duration) script queued through runScriptLazy.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.playback.PlaybackItem;

import org.json.JSONObject;

public final class TimeChangedTrigger extends EventTrigger {

    private final WebPlayerController controller;
    protected final PlaybackItem item;

    public TimeChangedTrigger(WebPlayerController viewBridge, PlaybackItem item) {
        controller = viewBridge;
        this.item = item;
    }

    @Override
    public final void update() {
        //position and duration have to be divided by 1000 so that they are represented in seconds
        float position = item.getPosition() / 1000F;
        float duration = item.getDuration() / 1000F;
        String currentURL = item.url;

        StringBuilder js = new StringBuilder();
        js.append("triggerEvent('timeChanged', ");
        // JSONObject.quote escapes the URL into a quoted script string, and String.valueOf turns a
        // null URL into the text null.
        js.append(JSONObject.quote(String.valueOf(currentURL)));
        js.append(", ");
        js.append(position);
        js.append(", ");
        js.append(duration);
        js.append(");");

        controller.runScriptLazy(js.toString());
    }

}
