/*
 * Exercises DefaultFullscreenHandler and MaximizingFullscreenHandler on a plain view inside a
 * FrameLayout row that sits in a LinearLayout beside another view. The default handler is expected
 * to hide every other view, stretch the player and its row, drop padding, request landscape with
 * immersive flags, and undo all of it on exit. The maximizing handler only swaps the player's
 * layout params.
 */
package com.longtailvideo.jwplayer.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The handlers an app can set in place of the default one, on a plain view. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenHandlerTest {
    private Activity activity;
    /** The player, a plain view in a row, next to another view in the row and one outside it. */
    private View player;
    private FrameLayout row;
    private View rowSibling;
    private View outsideSibling;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        outsideSibling = new View(activity);
        layout.addView(outsideSibling);
        row = new FrameLayout(activity);
        rowSibling = new View(activity);
        // The row's sibling starts INVISIBLE so a true restore can be told apart from a reset to
        // VISIBLE.
        rowSibling.setVisibility(View.INVISIBLE);
        row.addView(rowSibling);
        player = new View(activity);
        // Padding 1, 2, 3, 4 gives the exit check a known top padding of 2.
        player.setPadding(1, 2, 3, 4);
        // Player 100 by 50 inside a row of 200 by 80; exit must bring back width 100 and row
        // height 80.
        row.addView(player, new FrameLayout.LayoutParams(100, 50));
        layout.addView(row, new LinearLayout.LayoutParams(200, 80));
        activity.setContentView(layout);
    }

    @Test
    public void defaultHandlerFillsTheWindowInPlaceAndRestoresTheLayout() {
        View decor = activity.getWindow().getDecorView();
        DefaultFullscreenHandler fullscreen = new DefaultFullscreenHandler(activity, player);

        // Entering hides both siblings with GONE, sets MATCH_PARENT on the player and its row, and
        // clears the padding.
        fullscreen.onFullscreenRequested();
        assertEquals(View.GONE, rowSibling.getVisibility());
        assertEquals(View.GONE, outsideSibling.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams().height);
        assertEquals(0, player.getPaddingTop());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(PlayerFullscreenTest.IMMERSIVE, decor.getSystemUiVisibility());

        // Exit restores each view's previous visibility, including INVISIBLE, and the old sizes
        // and padding, then requests portrait and clears the system UI flags.
        fullscreen.onFullscreenExitRequested();
        assertEquals(View.INVISIBLE, rowSibling.getVisibility());
        assertEquals(View.VISIBLE, outsideSibling.getVisibility());
        assertEquals(100, player.getLayoutParams().width);
        assertEquals(80, row.getLayoutParams().height);
        assertEquals(2, player.getPaddingTop());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void maximizingHandlerSwapsOnlyThePlayersLayoutParams() {
        // Kept to check on exit that the very same object is put back.
        ViewGroup.LayoutParams original = player.getLayoutParams();
        MaximizingFullscreenHandler fullscreen = new MaximizingFullscreenHandler(activity, player);

        fullscreen.onFullscreenRequested();
        ViewGroup.LayoutParams maximized = player.getLayoutParams();
        assertTrue(maximized instanceof FrameLayout.LayoutParams);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, maximized.height);
        // The sibling keeps its INVISIBLE state, since this handler touches only the player's
        // params.
        assertEquals(View.INVISIBLE, rowSibling.getVisibility());
        // The maximized params coming back through the view are not taken as the original.
        fullscreen.updateLayoutParams(maximized);

        fullscreen.onFullscreenExitRequested();
        // The same instance, not an equal copy.
        assertSame(original, player.getLayoutParams());
    }
}
