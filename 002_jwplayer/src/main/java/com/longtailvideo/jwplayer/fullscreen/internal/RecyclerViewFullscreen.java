/*
 * Moves a player view that lives inside a RecyclerView into a full-window dialog and back, keeping
 * the layout manager's saved state. Entering records the parent and layout params, and for an
 * indirect child also the child index and a placeholder with the same params. It then finds the
 * nearest RecyclerView ancestor, saves its layout manager state, locates the root container via
 * ViewReparenter, shows the player in the dialog and hides that container. Leaving undoes this and
 * restores the saved state through the handler 50 ms later.
 */
package com.longtailvideo.jwplayer.fullscreen.internal;

import android.app.Dialog;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A Fullscreen implementation which reparents the player container
 * into a {@link Dialog} when entering fullscreen, and reparents it back
 * into the previous container when exiting.
 * <p>
 * This is used for the RecyclerView case. If the JWPlayerView is a direct child of
 * the RecyclerView, it needs to be detached differently in order for the RecyclerView to
 * continue functioning.
 */
public final class RecyclerViewFullscreen extends ViewReparenter implements FullscreenTarget {
    RecyclerView recyclerView;
    Parcelable savedState;
    private Handler handler;
    private Dialog dialog;

    private ViewGroup originalParent;

    private ViewGroup.LayoutParams originalLayoutParams;
    private int originalIndex;
    private boolean wasRecyclerChild;
    private View placeholder;

    public RecyclerViewFullscreen(View playerView, Handler handler, Dialog dialog) {
        super(playerView);

        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            originalParent = (ViewGroup) playerView.getParent();

            this.originalLayoutParams = playerView.getLayoutParams();

            // A direct RecyclerView child gets no recorded index and no placeholder; on exit it is
            // appended with addView.
            wasRecyclerChild = playerView.getParent() instanceof RecyclerView;
            if (!wasRecyclerChild) {
                originalIndex = originalParent.indexOfChild(playerView);
            }

            ViewParent listCandidate = playerView.getParent();
            while (listCandidate != null) {
                if (listCandidate instanceof RecyclerView) {
                    recyclerView = (RecyclerView) listCandidate;
                    break;
                }
                listCandidate = listCandidate.getParent();
            }

            // The state comes from the layout manager rather than the RecyclerView itself, and is
            // read before the player is removed.
            savedState = recyclerView.getLayoutManager().onSaveInstanceState();

            if (!wasRecyclerChild) {
                placeholder = new View(playerView.getContext());
                placeholder.setLayoutParams(originalLayoutParams);
            }

            // findContainer walks up from the player's parent, so it must run before the player is
            // removed from originalParent.
            findContainer();

            originalParent.removeView(playerView);

            if (!wasRecyclerChild) {
                originalParent.addView(placeholder, originalIndex);
            }

            dialog.setContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.show();
            hideContainer();
        } else {
            // originalParent is set only on entry, so a call with false before any call with true
            // does nothing.
            if (originalParent != null) {
                ViewGroup dialogParent = (ViewGroup) playerView.getParent();
                dialogParent.removeView(playerView);

                playerView.setLayoutParams(originalLayoutParams);

                if (placeholder != null) {
                    originalParent.removeView(placeholder);
                }

                if (wasRecyclerChild) {
                    originalParent.addView(playerView);
                } else {
                    originalParent.addView(playerView, originalIndex);
                }

                // Runs on the handler 50 ms later, after this method has put the player back and
                // returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getLayoutManager().onRestoreInstanceState(savedState);
                    }
                }, 50);

                showContainer();
                dialog.dismiss();
            }
        }
    }
}
