/*
 * Single callback whose only argument is the new visibility.
 */
package com.longtailvideo.jwplayer.player;

/**
 * Told by VisibilityMonitor when the player's visibility on screen changes.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean isVisible);
}
