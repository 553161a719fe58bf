package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup.LayoutParams;

/**
 * Handles the player's fullscreen requests and the lifecycle events that affect them.
 * Set one on a JWPlayerView to replace the handler it picks by default.
 */
public interface FullscreenHandler {

    /**
     * Called when the player asks to enter fullscreen.
     */
    void onFullscreenRequested();

    /**
     * Called when the player asks to leave fullscreen.
     */
    void onFullscreenExitRequested();

    /**
     * Called when the player's host resumes.
     */
    void onResume();

    /**
     * Called when the player's host pauses.
     */
    void onPause();

    /**
     * Called when the player is destroyed.
     */
    void onDestroy();

    /**
     * @param allowRotation whether the device may rotate the player while in fullscreen
     */
    void onAllowRotationChanged(boolean allowRotation);

    /**
     * Called with the layout params the player view is given.
     *
     * @param layoutParams the player view's new layout params
     */
    void updateLayoutParams(LayoutParams layoutParams);

    /**
     * @param useFullscreenLayoutFlags whether fullscreen also lays the content out behind the
     *                                 system bars
     */
    void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags);
}
