/*
 * Gives tests a started JWPlayerView and the controls to drive it. prepareStart clears
 * process-wide state before any view is made, and close undoes it after the test. The constructor,
 * setUp and the run methods move the paused main looper forward. Every listener a test adds
 * appends to the one shared events list, which received and names read in delivery order.
 */
package com.longtailvideo.jwplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.ads.EntitlementCheckTask;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.loader.CoreLoader;
import com.longtailvideo.jwplayer.standin.StandInWebPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A JWPlayerView in an activity, started as WebPlayerJobsTest starts it: its page is the web player
 * core's stand-in, which sets it up once the test has reported a licence edition as the page would.
 * Tests add the listeners they need, each recording into {@link #events}.
 */
public final class StartedPlayer {
    public final Activity activity;
    public final JWPlayerView player;
    /**
     * Public so tests can pass events::add to any listener; it is never cleared, so one list spans
     * the construction, every setUp and every command.
     */
    public final List<Object> events = new ArrayList<>();

    /**
     * Makes the player; call {@link #close()} after the test. The start's outcome is recorded: the
     * ready event, or the setup error the page reports while no edition is reported.
     */
    public StartedPlayer(PlayerConfig config) throws Exception {
        prepareStart();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new JWPlayerView(activity, config);
        // Both listeners are added before the view is attached and the looper runs, so the start's
        // outcome cannot arrive unrecorded.
        player.addOnReadyListener(events::add);
        player.addOnSetupErrorListener(events::add);
        activity.setContentView(player);
        // Zero milliseconds runs only what is already due, without moving the clock.
        runFor(0);
    }

    /**
     * Before a JWPlayerView is made: a new loader, whose file tasks run at once; the manifest was
     * checked today, so nothing is fetched; the entitlements are asked of a port of this machine
     * that refuses, so their task takes its failure path.
     */
    public static void prepareStart() throws Exception {
        resetLoader();
        EntitlementCheckTask.entitlementsUrl = "http://127.0.0.1:1/#TOKEN#.json";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // commit writes synchronously, unlike apply, so the timestamp is stored before any player
        // reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit()
                .putLong("lastManifestFetch", System.currentTimeMillis()).commit();
    }

    /** After the test: undoes {@link #prepareStart()} and the media described. */
    public static void close() throws Exception {
        // Restores the AsyncTask executor that prepareStart replaced.
        ShadowPausedAsyncTask.reset();
        StandInMedia.reset();
        resetLoader();
    }

    /** The loader is one per process; each test starts with a new one. */
    private static void resetLoader() throws Exception {
        Field instance = CoreLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target sets the static field; if the field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        instance.set(null, null);
    }

    /** The player's WebPlayerController, which the view keeps to itself. */
    public WebPlayerController core() throws ReflectiveOperationException {
        Field core = JWPlayerView.class.getDeclaredField("corePlayer");
        core.setAccessible(true);
        return (WebPlayerController) core.get(player);
    }

    public WebView webView() {
        // Searches every child rather than assuming an index, and throws if the view holds no
        // WebView.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof WebView) {
                return (WebView) player.getChildAt(i);
            }
        }
        throw new IllegalStateException("no web view");
    }

    /** The test reports the enterprise edition, as the page would for a valid key, and sets up. */
    public StartedPlayer setUp(PlayerConfig config) {
        return setUp(config, "enterprise");
    }

    /** The test reports the edition, as the page would for the key, and sets up. */
    public StartedPlayer setUp(PlayerConfig config, String edition) {
        // The edition is reported before setup runs, so the core already holds it when the config
        // arrives.
        StandInWebPlayer.reportEdition(webView(), edition, -1);
        player.setup(config);
        runFor(0);
        return this;
    }

    public static void runFor(long ms) {
        // Moves the paused looper's clock by ms and runs every task that comes due along the way,
        // so timers inside the span fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in 100 ms steps until done (at most a minute), letting other threads run. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 600 steps of 100 ms give at most 60 s of looper time. done is checked before each step,
        // so a condition that is already true returns at once, and the 2 ms real sleep lets
        // background threads progress. The last check is returned for the caller to assert.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            runFor(100);
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

    public <T> List<T> received(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            // isInstance also keeps subclasses, and the result keeps recording order.
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    /** The simple names of the recorded events, in order, e.g. "AdImpressionEvent". */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object event : events) {
            names.add(event.getClass().getSimpleName());
        }
        return names;
    }
}
