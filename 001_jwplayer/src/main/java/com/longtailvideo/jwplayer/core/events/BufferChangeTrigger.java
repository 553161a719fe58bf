/*
 * Pushes buffer progress into the web view as a triggerEvent('bufferChange', url, percent,
 * position, duration) script, but only when the buffer percentage has changed since the last call.
 * The percentage comes from the AdMediaPlayer, while the URL, position and duration come from the
 * PlaybackItem. Each update() call compares the percentage first, then builds the script and
 * queues it through runScriptLazy.
 */
package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.player.AdMediaPlayer;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.playback.PlaybackItem;

import org.json.JSONObject;

/**
 * Checks the buffer state of the player and fires off events when it changes.
 */
public final class BufferChangeTrigger extends EventTrigger {
    private final WebPlayerController controller;
    private final AdMediaPlayer player;
    private PlaybackItem item;
    /**
     * Starts at -1, so the first update fires unless the player itself reports -1.
     */
    private int lastBufferPercent = -1;

    public BufferChangeTrigger(WebPlayerController viewBridge, AdMediaPlayer player, PlaybackItem item) {
        controller = viewBridge;
        this.player = player;
        this.item = item;
    }

    @Override
    public final void update() {
        int bufferPercent;
        if ((bufferPercent = player.getBufferPercentage()) != lastBufferPercent) {
            lastBufferPercent = bufferPercent;
        } else
            return;

        String currentURL = item.url;
        // Milliseconds to seconds, e.g. 12345 becomes 12.345.
        float position = item.getPosition() / 1000F;
        float duration = item.getDuration() / 1000F;

        StringBuilder js = new StringBuilder();
        js.append("triggerEvent('bufferChange', ");
        js.append(JSONObject.quote(String.valueOf(currentURL)));
        js.append(", ");
        js.append(bufferPercent);
        js.append(", ");
        js.append(position);
        js.append(", ");
        js.append(duration);
        js.append(");");

        controller.runScriptLazy(js.toString());
    }

}
