/*
 * Builds a real JWPlayerView in Robolectric activities and checks where it goes and what it
 * restores when fullscreen is entered and left. The page's button is imitated by calling
 * setFullscreen on the SDKRouter bridge object of the player's WebView. In a plain layout the
 * player moves into a dialog while a placeholder keeps its place. In a RecyclerView row it returns
 * to that row and scroll position, and in a ListView row the default handler works in place.
 * Further cases cover a handler set by the app, a fragment that asks again on rotation and an exit
 * with no prior enter; StartedPlayer.prepareStart and close bracket every test.
 */
package com.longtailvideo.jwplayer.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.longtailvideo.jwplayer.JWPlayerSupportFragment;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.StartedPlayer;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.metadata.MetadataRelay;
import com.longtailvideo.jwplayer.standin.StandInWebPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Fullscreen of a JWPlayerView: the handler it picks when attached, reached by the web player's
 * fullscreen button (the page calls the provider's setFullscreen through SDKRouter; the test
 * calls it as the page would) and by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFullscreenTest {
    /** The system UI flags of immersive fullscreen. */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Forty rows with the player in row 20, so findFirstVisibleItemPosition tells the top of the
     * list from the player's row.
     */
    private static final int ROWS = 40;
    private static final int PLAYER_ROW = 20;

    private Activity activity;
    private JWPlayerView player;

    @Before
    public void setUp() throws Exception {
        StartedPlayer.prepareStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new JWPlayerView(activity, new PlayerConfig.Builder().file("https://media.test/a.mp4").build());
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    /** The web player's fullscreen button: the page calls the provider through SDKRouter. */
    static void pageSetsFullscreen(JWPlayerView player, boolean fullscreen) {
        // The player's first child is its WebView, where the bridge objects are registered.
        WebView webView = (WebView) player.getChildAt(0);
        ((MetadataRelay) shadowOf(webView).getJavascriptInterface("SDKRouter")).setFullscreen(fullscreen);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by the given time, running posted and delayed work due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Rows other than PLAYER_ROW are fresh views at least 100 pixels high; the player row always
     * returns the same player.
     */
    private View row(int position) {
        if (position == PLAYER_ROW) {
            return player;
        }
        View row = new View(activity);
        row.setMinimumHeight(100);
        return row;
    }

    @Test
    public void playerInAPlainLayoutGoesFullscreenInADialogWithLockAndFlags() {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new View(activity));
        layout.addView(player, new LinearLayout.LayoutParams(200, 100));
        activity.setContentView(layout);
        // Kept to check that the placeholder holds, and later gives back, this same params object.
        ViewGroup.LayoutParams params = player.getLayoutParams();
        // The root container is the view just below the window's decor view.
        View container = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);

        pageSetsFullscreen(player, true);
        // After entering, the player's root is another decor view, that of the dialog.
        View dialogDecor = player.getRootView();
        assertNotSame(activity.getWindow().getDecorView(), dialogDecor);
        assertSame(params, layout.getChildAt(1).getLayoutParams()); // the placeholder
        // The activity's root container is hidden while the dialog shows, and landscape and
        // immersive flags are requested.
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(IMMERSIVE, dialogDecor.getSystemUiVisibility());
        // The flags that the system cleared come back when the app resumes the player.
        dialogDecor.setSystemUiVisibility(0);
        player.onResume();
        assertEquals(IMMERSIVE, dialogDecor.getSystemUiVisibility());

        pageSetsFullscreen(player, false);
        // Exit puts the player back in place of the placeholder, so the layout again has two
        // children, with its original params.
        assertSame(layout, player.getParent());
        assertEquals(2, layout.getChildCount());
        assertSame(params, player.getLayoutParams());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, dialogDecor.getSystemUiVisibility());
        // Out of fullscreen, onResume leaves the flags at 0.
        player.onResume();
        assertEquals(0, dialogDecor.getSystemUiVisibility());
    }

    @Test
    public void playerInARecyclerViewComesBackToItsRowAndScrollPosition() {
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Row type 1 holds the player and all others a plain view; every row is a FrameLayout
        // holding its view at 100 by 100.
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == PLAYER_ROW ? 1 : 0;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout row = new FrameLayout(activity);
                row.addView(row(viewType == 1 ? PLAYER_ROW : 0), new FrameLayout.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) { };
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
        // Scrolls to the player row and lays it out, so the row holding the player exists and can
        // be kept for the exit check.
        recyclerView.scrollToPosition(PLAYER_ROW);
        idle(0);
        ViewGroup playerRow = (ViewGroup) player.getParent();

        pageSetsFullscreen(player, true);
        assertNotSame(recyclerView.getRootView(), player.getRootView());
        // The list scrolls away while the player is fullscreen.
        layoutManager.scrollToPosition(0);
        idle(0);
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        pageSetsFullscreen(player, false);
        // The looper runs for 100 ms before the checks, so posted steps of the return have run.
        idle(100);
        assertSame(playerRow, player.getParent());
        // The list is back with the player's row as first visible item.
        assertEquals(PLAYER_ROW, layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void playerInAListViewGoesFullscreenInPlaceThroughTheDefaultHandler() throws Exception {
        // Here the player itself is the list's row.
        player.setMinimumHeight(100);
        // Here the player is itself a list row, with no wrapping layout.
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
                return row(position);
            }
        });
        activity.setContentView(listView);
        listView.setSelection(PLAYER_ROW);
        idle(0);
        // The private fullscreenManager field is read by reflection to check that attaching inside
        // a ListView chose DefaultFullscreenHandler.
        Field binding = JWPlayerView.class.getDeclaredField("fullscreenManager");
        binding.setAccessible(true);
        assertTrue(((FullscreenBinding) binding.get(player)).handler instanceof DefaultFullscreenHandler);
        // The second visible row, a plain one, is used to watch the other rows being hidden.
        View otherRow = listView.getChildAt(1);
        View decor = activity.getWindow().getDecorView();

        pageSetsFullscreen(player, true);
        // The player stays in the list and fills it; the other rows are hidden.
        assertSame(listView, player.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertEquals(View.GONE, otherRow.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        // Exit brings the height back to WRAP_CONTENT, shows the other rows again, requests
        // portrait and clears the flags.
        pageSetsFullscreen(player, false);
        assertSame(listView, player.getParent());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, player.getLayoutParams().height);
        assertEquals(View.VISIBLE, otherRow.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void handlerSetByTheAppGetsTheRequestsAndTheLifecycle() {
        List<String> calls = new ArrayList<>();
        // The handler is set before the player is attached, and the expected list shows it still
        // gets every call afterwards.
        player.setFullscreenHandler(new RecordingHandler(calls));
        // Attaching keeps the app's handler.
        activity.setContentView(player, new ViewGroup.LayoutParams(300, 200));

        // The app asks for fullscreen with false as second argument, then the page asks to enter
        // and to leave.
        player.setFullscreen(true, false);
        pageSetsFullscreen(player, true);
        pageSetsFullscreen(player, false);
        player.onResume();
        player.onPause();
        player.onDestroy();

        // Before the first enter the handler gets flags true, params of width 300 twice and
        // rotation false; although both app and page asked to enter, only one enter is recorded,
        // then one exit and the lifecycle calls in order.
        assertEquals(List.of("flags true", "params 300", "params 300", "rotation false", "enter", "exit",
                "resume", "pause", "destroy"), calls);
    }

    /** The page reports an edition for its key, as for a valid key, and the player is set up. */
    private static List<Boolean> setUpBehindTheLicence(JWPlayerView player) {
        // Idles first, has the page report the enterprise edition, sets the player up with its own
        // config, and returns a list that records each fullscreen event's value.
        idle(0);
        StandInWebPlayer.reportEdition((WebView) player.getChildAt(0), "enterprise", -1);
        player.setup(player.getConfig());
        List<Boolean> fullscreen = new ArrayList<>();
        player.addOnFullscreenListener(event -> fullscreen.add(event.getFullscreen()));
        idle(0);
        return fullscreen;
    }

    @Test
    public void fragmentAskingFullscreenAgainOnRotationGetsThePlayerBackOnExit() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set on the activity before setup.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        JWPlayerSupportFragment fragment = JWPlayerSupportFragment.newInstance(player.getConfig());
        host.setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The fragment makes its own player; its parent is the slot it must come back to.
        JWPlayerView hosted = fragment.getPlayer();
        ViewGroup slot = (ViewGroup) hosted.getParent();
        List<Boolean> fullscreen = setUpBehindTheLicence(hosted);
        Configuration turned = new Configuration();

        // True as second argument here, unlike in the app-handler test.
        hosted.setFullscreen(true, true);
        idle(0);
        assertNotSame(slot.getRootView(), hosted.getRootView());
        // The device turns to landscape and back; the fragment asks for each orientation's state.
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape then portrait, with the looper idled after each, as a device turning would
        // deliver them.
        fragment.onConfigurationChanged(turned);
        idle(0);
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        fragment.onConfigurationChanged(turned);
        idle(0);

        // After the portrait change the player is back in its slot and shown, and listeners saw
        // exactly one enter and one exit.
        assertSame(slot, hosted.getParent());
        assertTrue(hosted.isShown());
        assertEquals(List.of(true, false), fullscreen);
    }

    @Test
    public void exitBeforeAnyEnterLeavesThePlayerInItsSlot() {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new View(activity));
        layout.addView(player);
        activity.setContentView(layout);
        List<Boolean> fullscreen = setUpBehindTheLicence(player);

        // Leaves a fullscreen that was never entered.
        player.setFullscreen(false, true);
        idle(0);

        // The player stays the second child and is still shown, and no fullscreen event is sent.
        assertSame(player, layout.getChildAt(1));
        assertEquals(2, layout.getChildCount());
        assertTrue(player.isShown());
        assertTrue(fullscreen.isEmpty());
    }

    /** A handler set by the app that records what it gets. */
    public static final class RecordingHandler implements FullscreenHandler {
        /**
         * Strings in call order; the test compares the whole list at once.
         */
        private final List<String> calls;

        public RecordingHandler(List<String> calls) {
            this.calls = calls;
        }

        public void onFullscreenRequested() {
            calls.add("enter");
        }

        public void onFullscreenExitRequested() {
            calls.add("exit");
        }

        public void onResume() {
            calls.add("resume");
        }

        public void onPause() {
            calls.add("pause");
        }

        public void onDestroy() {
            calls.add("destroy");
        }

        public void onAllowRotationChanged(boolean allowRotation) {
            calls.add("rotation " + allowRotation);
        }

        public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
            // Only the width is recorded, enough to recognise the params of width 300 given when
            // attaching.
            calls.add("params " + layoutParams.width);
        }

        public void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
            calls.add("flags " + useFullscreenLayoutFlags);
        }
    }
}
