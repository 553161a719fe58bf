package com.longtailvideo.jwplayer.fullscreen.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.longtailvideo.jwplayer.fullscreen.FullscreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTargetTest {
    private static final int ROWS = 40;
    private static final int PLAYER_ROW = 20;

    private Activity activity;
    private FullscreenDialog dialog;
    private Handler handler;
    /** The player: a plain view in a row (a FrameLayout) of its own. */
    private View player;
    private FrameLayout playerRow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new FullscreenDialog(activity, activity);
        handler = new Handler(Looper.getMainLooper());
        player = new View(activity);
        playerRow = new FrameLayout(activity);
        playerRow.addView(player, new FrameLayout.LayoutParams(100, 50));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View row(int position) {
        if (position == PLAYER_ROW) {
            return playerRow;
        }
        View row = new View(activity);
        row.setMinimumHeight(100);
        return row;
    }

    @Test
    public void dialogTargetMovesThePlayerIntoTheDialogAndBack() {
        LinearLayout layout = new LinearLayout(activity);
        View sibling = new View(activity);
        layout.addView(sibling);
        layout.addView(playerRow);
        activity.setContentView(layout);
        ViewGroup.LayoutParams params = player.getLayoutParams();
        // The root container is the view just below the window's decor view.
        View container = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        DialogFullscreen target = new DialogFullscreen(player, dialog);

        target.setFullscreen(true);
        assertTrue(dialog.isShowing());
        assertNotSame(playerRow, player.getParent());
        assertSame(params, playerRow.getChildAt(0).getLayoutParams()); // the placeholder
        assertEquals(View.INVISIBLE, container.getVisibility());

        target.setFullscreen(false);
        assertFalse(dialog.isShowing());
        assertSame(playerRow, player.getParent());
        assertEquals(1, playerRow.getChildCount());
        assertSame(params, player.getLayoutParams());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void recyclerViewTargetRestoresTheLayoutManagerState() {
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == PLAYER_ROW ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row(viewType == 1 ? PLAYER_ROW : 0)) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return ROWS;
            }
        });
        activity.setContentView(recyclerView);
        recyclerView.scrollToPosition(PLAYER_ROW);
        idle(0);
        assertEquals(PLAYER_ROW, layoutManager.findFirstVisibleItemPosition());
        RecyclerViewFullscreen target = new RecyclerViewFullscreen(player, handler, dialog);

        target.setFullscreen(true);
        assertTrue(dialog.isShowing());
        assertNotSame(playerRow, player.getParent());
        // The list scrolls away while the player is fullscreen.
        layoutManager.scrollToPosition(0);
        idle(0);
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        target.setFullscreen(false);
        idle(100);
        assertFalse(dialog.isShowing());
        assertSame(playerRow, player.getParent());
        assertEquals(PLAYER_ROW, layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void listViewTargetReturnsADirectListChildToTheList() {
        // Here the player itself is the list's row.
        playerRow.removeView(player);
        player.setMinimumHeight(100);
        ListView listView = new ListView(activity);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ROWS;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return position == PLAYER_ROW ? player : row(position);
            }
        });
        activity.setContentView(listView);
        listView.setSelection(PLAYER_ROW);
        idle(0);
        ListViewFullscreen target = new ListViewFullscreen(player, handler, dialog);

        target.setFullscreen(true);
        assertTrue(dialog.isShowing());
        assertNotSame(listView, player.getParent());

        target.setFullscreen(false);
        idle(100);
        assertFalse(dialog.isShowing());
        assertSame(listView, player.getParent());
        assertEquals(PLAYER_ROW, listView.getFirstVisiblePosition());
    }

    @Test
    public void orientationLockLocksLandscapeUntilTheDeviceTurnsThenPortrait() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        OrientationLock lock = new OrientationLock(activity, handler);

        lock.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Still upright: the lock holds.
        lock.orientationListener.onOrientationChanged(100);
        idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Turned to landscape: the lock is released after 200 ms.
        lock.orientationListener.onOrientationChanged(88);
        idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        lock.setFullscreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // A display turned by 270 degrees is locked to reverse landscape.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        lock.setFullscreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }
}
