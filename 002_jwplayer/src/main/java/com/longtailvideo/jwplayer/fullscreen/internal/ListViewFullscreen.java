/*
 * Moves a player view that lives inside a ListView into a full-window dialog and back, keeping the
 * list's saved state. Entering finds the nearest ListView ancestor, saves its state, detaches the
 * player and shows it in the dialog. Leaving puts the player back in its old parent and restores
 * the list state 50 ms later through the handler. A direct list child keeps no index or
 * placeholder and is re-added at the end; any other player leaves a placeholder holding its slot.
 */
package com.longtailvideo.jwplayer.fullscreen.internal;

import android.app.Dialog;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * A Fullscreen implementation which reparents the player container
 * into a {@link Dialog} when entering fullscreen, and reparents it back
 * into the previous container when exiting.
 *
 * This is used for the ListView case. If the JWPlayerView is a direct child of
 * the ListView, it needs to be detached differently in order for the ListView to
 * continue functioning.
 *
 */
public final class ListViewFullscreen implements FullscreenTarget {
    /**
     * Nearest ListView ancestor of the player, looked up again on each entry; its state is saved
     * on entry and restored after exit.
     */
    ListView listView;
    private Handler handler;
    private Dialog dialog;
    private View playerView;

    private ViewGroup container;

    private ViewGroup.LayoutParams originalLayoutParams;
    private int originalIndex;
    private boolean wasListChild;
    private View placeholder;
    Parcelable savedState;

    public ListViewFullscreen(View playerView, Handler handler, Dialog dialog) {
        this.playerView = playerView;
        this.handler = handler;
        this.dialog = dialog;

        throw new RuntimeException("This class is not currently functional, please modify it to make it work before using!");
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            container = (ViewGroup) playerView.getParent();
            originalLayoutParams = playerView.getLayoutParams();
            wasListChild = playerView.getParent() instanceof ListView;

            if (!wasListChild) {
                // A direct list child gets no recorded index, since on exit it is re-added with
                // addView without an index.
                originalIndex = container.indexOfChild(playerView);
            }

            ViewParent listCandidate = playerView.getParent();
            while (listCandidate != null) {
                if (listCandidate instanceof ListView) {
                    listView = (ListView) listCandidate;
                    break;
                }
                listCandidate = listCandidate.getParent();
            }

            savedState = listView.onSaveInstanceState();

            if (!wasListChild) {
                placeholder = new View(playerView.getContext());
                placeholder.setLayoutParams(originalLayoutParams);
                container.removeView(playerView);
            } else {
                // removeViewInLayout detaches the player without requesting a layout pass on the
                // list.
                container.removeViewInLayout(playerView);
            }


            if (!wasListChild) {
                container.addView(placeholder, originalIndex);
            }
            ViewGroup.LayoutParams matchParentLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setContentView(playerView, matchParentLP);
            dialog.show();
        } else {
            // container is only set on entry, so a call with false before any call with true does
            // nothing.
            if (container != null) {
                ViewGroup dialogParent = (ViewGroup) playerView.getParent();
                dialogParent.removeView(playerView);

                playerView.setLayoutParams(originalLayoutParams);

                if (placeholder != null) {
                    container.removeView(placeholder);
                }
                if (wasListChild) {
                    container.addView(playerView);
                } else {
                    container.addView(playerView, originalIndex);
                }
                // The list state is restored on the handler 50 ms after the player is re-added,
                // not inline in this call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRestoreInstanceState(savedState);
                    }
                }, 50);
                dialog.dismiss();
            }
        }
    }
}
