/*
 * Drives the example activity through a first setup, gives each WebView in the player a valid
 * edition, sets the player up again from its own config, and then advances the main looper ten
 * seconds. Everything the example logged under its tag is echoed to standard output as it appears
 * and collected in a list. The test passes only if that list shows a play event and at least one
 * time line.
 */
package com.longtailvideo.jwplayer.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.StartedPlayer;
import com.longtailvideo.jwplayer.standin.StandInWebPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs ExampleActivity under Robolectric with the stand-ins of stubs/ (the web player core as the
 * page, ExoPlayer 2 as the engine) and prints what the player reported. The steps that only the
 * stand-ins need are here: the loader's prefs, the media's description, and the licence edition,
 * which this runner reports for the page itself (the stand-in's core, like the page, sets up no
 * player until a valid edition is reported for the key).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunTest {
    /**
     * Messages already echoed; its size is the index of the first log entry not yet seen.
     */
    private final List<String> printed = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Runs after each test, a failing one included.
        StartedPlayer.close();
    }

    @Test
    public void runExample() throws Exception {
        // The loader's file tasks run at once; the manifest was checked today, so nothing is fetched
        StartedPlayer.prepareStart();
        // Clears media descriptions from earlier runs before the two below are set.
        StandInMedia.reset();
        StandInMedia.describe(ExampleActivity.FIRST).duration(60000);
        StandInMedia.describe(ExampleActivity.SECOND).duration(3000);

        // setup() takes the activity through create, start and resume, so onCreate has built the
        // player and its listeners by the next line.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Zero ms runs only the main-looper tasks already due, without moving the clock.
        runFor(0);
        // The player is the only child that setContentView put in the content frame, hence index
        // 0.
        JWPlayerView player = (JWPlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Every WebView child is given the edition; children of other types are passed over.
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof WebView) {
                System.out.println("[runner] licence edition 'enterprise' reported for the page's key by the runner,"
                        + " as the page would for a valid key; the player is set up again");
                StandInWebPlayer.reportEdition((WebView) player.getChildAt(i), "enterprise", -1);
            }
        }
        // The player is set up again with its own config, now that the edition has been reported
        // for the key.
        player.setup(player.getConfig());
        // Ten seconds of the engine's clock
        runFor(10000);

        // The list itself is the failure message; "play " with its space matches only the play
        // listener's lines, not those starting "playlist".
        assertTrue(printed.toString(), printed.stream().anyMatch(line -> line.startsWith("play "))
                && printed.stream().anyMatch(line -> line.startsWith("time: ")));
    }

    /** Advances the main looper (the engine's clock) and prints what the example printed meanwhile. */
    private void runFor(long ms) {
        // Advancing the clock runs every main-looper task due within ms, the player's and the
        // listeners' included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ExampleActivity.TAG);
        // Only entries past those already seen are echoed, e.g. with 5 printed and 8 logged,
        // entries 5 to 7; this relies on the log for TAG only growing during a test.
        for (ShadowLog.LogItem item : logs.subList(printed.size(), logs.size())) {
            System.out.println(item.msg);
            printed.add(item.msg);
        }
    }
}
