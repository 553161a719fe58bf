/*
 * Player state callback registered through PlayerEvents.addPlayerStateListener. Implementers must
 * handle state, error and video size. First frame and track change have empty default bodies, so
 * overriding them is optional.
 */
package com.longtailvideo.jwplayer.listeners;

/**
 * Receives the player's state changes, errors and video output events.
 */
public interface PlayerListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    default void onRenderedFirstFrame() {
    }

    default void onTracksChanged() {
    }
}
