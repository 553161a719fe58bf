/*
 * Moves the player view into a full-window dialog and back. Entering records the view's parent,
 * layout params and child index, and leaves a blank placeholder view with the same params in its
 * slot. It then finds the root container through ViewReparenter and hides it once the dialog is
 * shown. Leaving reverses these steps with the recorded values, so a call with false needs an
 * earlier call with true on the same instance.
 */
package com.longtailvideo.jwplayer.fullscreen.internal;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

/**
 * A Fullscreen implementation which reparents the player container
 * into a Dialog when entering fullscreen, and reparents it back
 * into the previous container when exiting.
 *
 */
public final class DialogFullscreen extends ViewReparenter implements FullscreenTarget {
    private Dialog dialog;

    private ViewGroup originalParent;
    private View placeholder;

    private ViewGroup.LayoutParams originalLayoutParams;
    private int originalIndex;

    public DialogFullscreen(View playerView, Dialog dialog) {
        super(playerView);

        this.dialog = dialog;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            originalParent = (ViewGroup) playerView.getParent();
            originalLayoutParams = playerView.getLayoutParams();
            originalIndex = originalParent.indexOfChild(playerView);
            placeholder = new View(playerView.getContext());
            placeholder.setLayoutParams(originalLayoutParams);

            // findContainer walks up from playerView's parent, so it has to run while the player
            // is still in the original hierarchy and before it is removed.
            findContainer();

            originalParent.removeView(playerView);
            originalParent.addView(placeholder, originalIndex);

            ViewGroup.LayoutParams matchParentLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(playerView, matchParentLP);

            dialog.show();
            hideContainer();
        } else {
            ViewGroup dialogParent = (ViewGroup) playerView.getParent();
            dialogParent.removeView(playerView);

            playerView.setLayoutParams(originalLayoutParams);
            showContainer();

            originalParent.removeView(placeholder);
            originalParent.addView(playerView, originalIndex);

            dialog.dismiss();
        }
    }
}
