/*
 * Pairs the Android View placed in the layout with the Surface a player renders into; the surface
 * state listener may be null, as annotated.
 */
package com.longtailvideo.jwplayer.player.render.surface;

import android.view.Surface;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.render.SurfaceStateListener;

/**
 * A view that the video is drawn on, and its surface.
 */
public interface SurfaceOutput {
    Surface getSurface();

    View getView();

    void setSurfaceReadyListener(@Nullable SurfaceStateListener listener);
}
