/*
 * Callback pair, set through SurfaceOutput.setSurfaceReadyListener, for a surface appearing and
 * going away.
 */
package com.longtailvideo.jwplayer.player.render;

/**
 * Told when a video output's surface becomes available or is destroyed.
 */
public interface SurfaceStateListener {
    void onSurfaceAvailable();

    void onSurfaceDestroyed();
}
