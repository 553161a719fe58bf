package com.longtailvideo.jwplayer.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.longtailvideo.jwplayer.fullscreen.internal.DialogFullscreen;
import com.longtailvideo.jwplayer.fullscreen.internal.OrientationLock;
import com.longtailvideo.jwplayer.fullscreen.internal.SystemUiController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullscreenHandlerTest {
    /** The system UI flags of immersive fullscreen. */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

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
        rowSibling.setVisibility(View.INVISIBLE);
        row.addView(rowSibling);
        player = new View(activity);
        player.setPadding(1, 2, 3, 4);
        row.addView(player, new FrameLayout.LayoutParams(100, 50));
        layout.addView(row, new LinearLayout.LayoutParams(200, 80));
        activity.setContentView(layout);
    }

    @Test
    public void extensibleHandlerMovesThePlayerToTheDialogWithLockAndFlags() {
        FullscreenDialog dialog = new FullscreenDialog(activity, activity);
        Handler handler = new Handler(Looper.getMainLooper());
        View dialogDecor = dialog.getWindow().getDecorView();
        ExtensibleFullscreenHandler fullscreen = new ExtensibleFullscreenHandler(new DialogFullscreen(player, dialog),
                new OrientationLock(activity, handler), new SystemUiController(activity, null, handler, dialogDecor));

        fullscreen.onFullscreenRequested();
        assertTrue(dialog.isShowing());
        assertNotSame(row, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(IMMERSIVE, dialogDecor.getSystemUiVisibility());
        // The flags that the system cleared come back on resume.
        dialogDecor.setSystemUiVisibility(0);
        fullscreen.onResume();
        assertEquals(IMMERSIVE, dialogDecor.getSystemUiVisibility());

        fullscreen.onFullscreenExitRequested();
        assertFalse(dialog.isShowing());
        assertSame(row, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, dialogDecor.getSystemUiVisibility());
        fullscreen.onResume();
        assertEquals(0, dialogDecor.getSystemUiVisibility());
    }

    @Test
    public void defaultHandlerFillsTheWindowInPlaceAndRestoresTheLayout() {
        View decor = activity.getWindow().getDecorView();
        DefaultFullscreenHandler fullscreen = new DefaultFullscreenHandler(activity, player);

        fullscreen.onFullscreenRequested();
        assertEquals(View.GONE, rowSibling.getVisibility());
        assertEquals(View.GONE, outsideSibling.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams().height);
        assertEquals(0, player.getPaddingTop());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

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
        ViewGroup.LayoutParams original = player.getLayoutParams();
        MaximizingFullscreenHandler fullscreen = new MaximizingFullscreenHandler(activity, player);

        fullscreen.onFullscreenRequested();
        ViewGroup.LayoutParams maximized = player.getLayoutParams();
        assertTrue(maximized instanceof FrameLayout.LayoutParams);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, maximized.height);
        assertEquals(View.INVISIBLE, rowSibling.getVisibility());
        // The maximized params coming back through the view are not taken as the original.
        fullscreen.updateLayoutParams(maximized);

        fullscreen.onFullscreenExitRequested();
        assertSame(original, player.getLayoutParams());
    }

    @Test
    public void handlerSetOnTheBindingGetsTheFlagsAndLayoutParams() {
        final List<Object> calls = new ArrayList<>();
        FullscreenHandler custom = new FullscreenHandler() {
            public void onFullscreenRequested() { }
            public void onFullscreenExitRequested() { }
            public void onResume() { }
            public void onPause() { }
            public void onDestroy() { }
            public void onAllowRotationChanged(boolean allowRotation) { }

            public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
                calls.add(layoutParams);
            }

            public void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
                calls.add(useFullscreenLayoutFlags);
            }
        };
        FullscreenBinding binding = new FullscreenBinding();
        binding.useFullscreenLayoutFlags = false;

        binding.setHandler(custom);
        binding.applyLayoutParams(player.getLayoutParams());
        assertSame(custom, binding.handler);
        assertEquals(false, calls.get(0));
        assertSame(player.getLayoutParams(), calls.get(1));
    }
}
