/*
 * Implements three ExoPlayer listener interfaces in one object, so a single instance can be
 * registered as media source, DRM session and player listener.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Listens to one player's media source, DRM session and player events, for the track selector
 * it was made with.
 */
public final class PlayerEventListener implements MediaSourceEventListener, DefaultDrmSessionEventListener,
        Player.EventListener {
    /**
     * Fixed at construction, so one listener always belongs to one track selector.
     */
    private final DefaultTrackSelector trackSelector;

    public PlayerEventListener(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }
}
