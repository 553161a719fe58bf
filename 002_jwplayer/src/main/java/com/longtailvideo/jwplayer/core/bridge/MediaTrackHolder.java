/*
 * Narrows the generic event bridge to level events and adds one mutable slot that other code fills
 * with a track index resolver.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.player.TrackIndexResolver;

/**
 * The bridge of the quality level events. It also holds the track controller of the native
 * player, which core.metadata.PlayerController sets once native playback starts.
 */
public final class MediaTrackHolder extends EventBridge<LevelsEventType> {
    /**
     * Public and never set here, so it stays null until assigned elsewhere; readers must handle
     * null.
     */
    public TrackIndexResolver trackController;

    public MediaTrackHolder(Handler handler, WebView webView, String objectName, EventConverter<LevelsEventType> parser, EventDispatcher<LevelsEventType>[] listeners) {
        super(handler, webView, objectName, LevelsEventType.class, parser, listeners);
    }
}
