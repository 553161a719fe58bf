/*
 * Enters fullscreen by swapping the player view's LayoutParams for a MATCH_PARENT copy instead of
 * hiding siblings, while keeping the rotation and system-bar handling of DefaultFullscreenHandler.
 * The original params are captured at construction, refreshed through updateLayoutParams and put
 * back on exit.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.longtailvideo.jwplayer.core.PlayerControls;

public class MaximizingFullscreenHandler extends DefaultFullscreenHandler {
    private LayoutParams fullscreenLayoutParams;
    private LayoutParams originalLayoutParams;
    private PlayerControls playerControls;

    public MaximizingFullscreenHandler(Activity activity, View view) {
        super(activity, view);
        this.originalLayoutParams = view.getLayoutParams();
    }

    @Override
    final void setPlayerControls(PlayerControls controls, boolean useFullscreenLayoutFlags) {
        super.setPlayerControls(controls, useFullscreenLayoutFlags);
        this.playerControls = controls;
    }

    protected void doLayoutChanges(boolean fsEnabled) {
        if (fsEnabled) {
            // A fresh copy is built on every enter from the latest original params.
            this.fullscreenLayoutParams = fullscreenLayoutParams(this.originalLayoutParams);
            this.mJWPlayerView.setLayoutParams(this.fullscreenLayoutParams);
        } else {
            this.mJWPlayerView.setLayoutParams(this.originalLayoutParams);
        }
        // requestLayout and postInvalidate make the new size take effect and repaint the view.
        this.mJWPlayerView.requestLayout();
        this.mJWPlayerView.postInvalidate();
    }

    public void updateLayoutParams(LayoutParams layoutParams) {
        // The fullscreen params this class set itself are skipped so they never replace the
        // originals to return to; any other params become the new originals, even while in
        // fullscreen.
        if (layoutParams != this.fullscreenLayoutParams) {
            this.originalLayoutParams = layoutParams;
        }
    }

    protected static LayoutParams fullscreenLayoutParams(LayoutParams srcParams) {
        LayoutParams fsParams;
        try {
            // The concrete subclass's copy constructor keeps its extra fields such as margins or
            // weight; if it is missing or fails, a plain LayoutParams copy keeps only width and
            // height.
            fsParams = srcParams.getClass().getConstructor(LayoutParams.class).newInstance(srcParams);
        } catch (Exception e) {
            fsParams = new LayoutParams(srcParams);
        }
        fsParams.height = LayoutParams.MATCH_PARENT;
        fsParams.width = LayoutParams.MATCH_PARENT;
        return fsParams;
    }
}
