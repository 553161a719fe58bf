/*
 * Exercises JWPlayerFragment and JWPlayerSupportFragment inside Robolectric hosts, with the
 * player's process-wide state reset around each test through StartedPlayer. Each test themes and
 * sets up a host, adds the fragment with commitNow, and checks the player against the shared file
 * and mute values. The rotation tests hand rotate the player, the fragment's
 * onConfigurationChanged and a way to switch rotation off. rotate reads the scripts the
 * RecordingWebView shadow kept and the calls a RecordingHandler kept, and the list it returns
 * keeps recording through the host's teardown.
 */
package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.fullscreen.PlayerFullscreenTest.RecordingHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The two fragments that host a JWPlayerView: the player made from the config in the arguments or
 * from the layout's jw_* attributes, fullscreen on rotation, the action bar hidden in fullscreen,
 * and the host's lifecycle passed on to the player. The page's reports come from the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JWPlayerViewTest.RecordingWebView.class)
public class PlayerFragmentTest {
    /**
     * The one file every test expects, given through the config in two tests and through the
     * jw_file attribute in the third, so assertPlayer checks a single value.
     */
    private static final String FILE = "https://media.test/a.mp4";
    /**
     * The exact script a landscape turn must send; rotate matches it with contains, so any other
     * spelling of the call fails.
     */
    private static final String FULLSCREEN = "playerInstance.setFullscreen(true);";

    @Before
    public void setUp() throws Exception {
        // Each fragment's JWPlayerView is built on the new loader and the at-once task executor
        // that prepareStart sets; without it the static loader from an earlier test would be
        // reused.
        StartedPlayer.prepareStart();
    }

    @After
    public void tearDown() throws Exception {
        // The executor override, the described media and the loader are static and would otherwise
        // carry into the next test.
        StartedPlayer.close();
    }

    /**
     * The theme is set before setup() runs onCreate, so the window gets that theme's action bar,
     * which the tests read; AppCompatActivity also needs an AppCompat theme to build its window.
     */
    private static <A extends Activity> A start(ActivityController<A> controller, int theme) {
        controller.get().setTheme(theme);
        return controller.setup().get();
    }

    /** The player was made from the file and mute that the config or the layout gave. */
    private static void assertPlayer(JWPlayerView player, Object fragmentView) {
        assertSame(fragmentView, player);
        assertEquals(FILE, player.getConfig().getFile());
        assertTrue(player.getConfig().getMute());
    }

    /** An event from the page, through the bridge its script calls. */
    private static void fromPage(WebView webView, String handler, Enum<?> type, String json) {
        ((EventBridge<?>) shadowOf(webView).getJavascriptInterface(handler)).onEvent(type.ordinal(), json);
        // Runs anything onEvent posted to the main looper, so the player has handled the event
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the device to landscape, then back with the player's rotation turned off; the page
     * answers the first with the fullscreen event. Returns the calls the player's handler got.
     */
    private static List<String> rotate(JWPlayerView player, Consumer<Configuration> onConfigurationChanged,
            Runnable turnOff) {
        List<String> calls = new ArrayList<>();
        player.setFullscreenHandler(new RecordingHandler(calls));
        // Takes the player's first child as its WebView; the cast throws if another view comes
        // first.
        WebView webView = (WebView) player.getChildAt(0);
        // The RecordingWebView shadow, installed through the class's Config, collects every script
        // the player evaluates.
        List<String> scripts = Shadow.<JWPlayerViewTest.RecordingWebView>extract(webView).scripts;
        // The page reports its edition and ready: from here scripts reach it.
        JWPlayerViewTest.storeLicence(webView, "enterprise");
        JWPlayerViewTest.pageReady(webView);
        Configuration configuration = new Configuration();

        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        onConfigurationChanged.accept(configuration);
        // Runs what the configuration change posted, so the script and the handler call are
        // recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts.contains(FULLSCREEN));
        // Only the last call is checked, since the handler may have been called before the turn;
        // an empty list makes get throw.
        assertEquals("rotation true", calls.get(calls.size() - 1));
        // The page's answer marks the player fullscreen; the callers check that the action bar is
        // hidden only after this report.
        fromPage(webView, "ResizeEventHandler", FullscreenEventType.FULLSCREEN, "{\"fullscreen\":true}");

        // Both lists are cleared so the portrait turn is judged alone; the handler keeps appending
        // to the same calls list afterwards, which is how the caller later finds the host's
        // lifecycle in it.
        scripts.clear();
        calls.clear();
        // Rotation is turned off before the portrait turn, so that turn must send no script, as
        // the isEmpty check shows.
        turnOff.run();
        configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        onConfigurationChanged.accept(configuration);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts.isEmpty());
        return calls;
    }

    @Test
    public void frameworkFragmentFromAConfigGoesFullscreenOnRotation() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class);
        Activity activity = start(host, android.R.style.Theme_Material);
        JWPlayerFragment fragment = JWPlayerFragment.newInstance(
                new PlayerConfig.Builder().file(FILE).mute(true).build());
        // The config travels as JSON in the arguments.
        assertEquals(FILE, new JSONObject(fragment.getArguments().getString("PLAYER_CONFIG")).getString("file"));
        // commitNow runs the transaction at once, so onCreateView has made the player before
        // getPlayer and getView are read.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertPlayer(fragment.getPlayer(), fragment.getView());
        // The bar shows before the turn, so the later assertFalse shows that fullscreen hid it.
        assertTrue(activity.getActionBar().isShowing());

        // The fragment's handler is called directly; the activity's own configuration never
        // changes.
        List<String> calls = rotate(fragment.getPlayer(), fragment::onConfigurationChanged,
                () -> fragment.setFullscreenOnDeviceRotate(false));
        assertFalse(activity.getActionBar().isShowing());

        host.pause().stop().destroy();
        // Of pause, stop and destroy, the list gets only pause and destroy, and no fullscreen call
        // comes with them.
        assertEquals(List.of("pause", "destroy"), calls);
    }

    @Test
    public void supportFragmentFromAConfigGoesFullscreenOnRotation() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = start(host, androidx.appcompat.R.style.Theme_AppCompat);
        JWPlayerSupportFragment fragment = JWPlayerSupportFragment.newInstance(
                new PlayerConfig.Builder().file(FILE).mute(true).build());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertPlayer(fragment.getPlayer(), fragment.getView());
        assertTrue(activity.getSupportActionBar().isShowing());

        List<String> calls = rotate(fragment.getPlayer(), fragment::onConfigurationChanged,
                () -> fragment.setFullscreenOnDeviceRotate(false));
        assertFalse(activity.getSupportActionBar().isShowing());

        host.pause().stop().destroy();
        assertEquals(List.of("pause", "destroy"), calls);
    }

    @Test
    public void eachFragmentInflatedWithLayoutAttributesMakesItsPlayerFromThem() {
        // One attribute set serves both fragments; jw_mute is given as the string "true", as a
        // layout would write it.
        AttributeSet attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.jw_file, FILE)
                .addAttribute(R.attr.jw_mute, "true").build();
        Activity activity = start(Robolectric.buildActivity(Activity.class), android.R.style.Theme_Material);
        // No config is given, so the player can only take its file and mute from what onInflate
        // reads.
        JWPlayerFragment fragment = JWPlayerFragment.newInstance();
        // onInflate is called by hand before the fragment is added, as layout inflation would; the
        // cast picks the overload that takes a Context, and the saved state is null as for a new
        // fragment.
        fragment.onInflate((Context) activity, attributes, null);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertPlayer(fragment.getPlayer(), fragment.getView());

        AppCompatActivity compat = start(Robolectric.buildActivity(AppCompatActivity.class),
                androidx.appcompat.R.style.Theme_AppCompat);
        JWPlayerSupportFragment support = JWPlayerSupportFragment.newInstance();
        support.onInflate((Context) compat, attributes, null);
        compat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, support).commitNow();
        assertPlayer(support.getPlayer(), support.getView());
    }
}
