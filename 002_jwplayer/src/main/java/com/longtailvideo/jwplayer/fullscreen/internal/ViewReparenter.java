package com.longtailvideo.jwplayer.fullscreen.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Provides a single point of access for obtaining, hiding, and
 * restoring any 'root container' in the view hierarchy.
 */

public class ViewReparenter {

    protected View playerView;
    private ViewGroup container;

    ViewReparenter(View playerView) {
        this.playerView = playerView;
    }

    /**
     * Traverse up the view hierarchy and keep the ViewGroup directly below the
     * topmost ViewGroup as the root container.
     */
    final void findContainer() {
        // newContainer trails containerCandidate by one ViewGroup, so it ends one below the
        // topmost. Example: player, A, B, topmost T gives B. With a single ViewGroup ancestor it
        // stays null.
        ViewGroup newContainer = null;
        ViewGroup containerCandidate = null;

        ViewParent view = playerView.getParent();
        while (view != null) {
            if (view instanceof ViewGroup) {
                newContainer = containerCandidate;
                containerCandidate = (ViewGroup) view;
            }
            view = view.getParent();
        }
        container = newContainer;
    }

    /**
     * Set the visibility of the root container to INVISIBLE
     * (for entering fullscreen modes which replace the root container)
     */
    final void hideContainer() {
        // findContainer must have run first and found a container.
        container.setVisibility(View.INVISIBLE);
    }

    final void showContainer() {
        container.setVisibility(View.VISIBLE);
    }
}
