/*
 * Each test starts from the same player. setUp clears and describes the two media, builds a
 * two-item playlist, starts a StartedPlayer on it without reporting an edition, and registers the
 * content listeners into the shared events list. The tests then report an edition through
 * started.setUp, issue commands, advance the looper with runFor, and check the recorded events by
 * type or by the order of their names. Only the licence test relies on what the constructor's
 * start already recorded.
 */
package com.longtailvideo.jwplayer;

import static com.longtailvideo.jwplayer.StartedPlayer.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A JWPlayerView set up from code runs its jobs with the web player core's stand-in as its page
 * and the ExoPlayer 2 stand-in as the native engine: events come back from the page, computed from
 * the config, the commands and the engine's reports. The core sets up no player until the test
 * reports a valid licence edition, as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPlayerJobsTest {
    private static final String FIRST = "https://media.example/first.mp4";
    private static final String SECOND = "https://media.example/second.mp4";
    private static final String REPLACEMENT = "https://media.example/replacement.mp4";

    private PlayerConfig config;
    private StartedPlayer started;
    private JWPlayerView player;

    @Before
    public void setUp() throws Exception {
        // Cleared first so durations described in an earlier test cannot remain.
        StandInMedia.reset();
        // This 60000 ms becomes the 60 s duration the play test reads from the last TimeEvent;
        // SECOND's 30000 makes a shorter second item.
        StandInMedia.describe(FIRST).duration(60000);
        StandInMedia.describe(SECOND).duration(30000);
        config = new PlayerConfig.Builder().playlist(Arrays.asList(
                new PlaylistItem.Builder().file(FIRST).build(),
                new PlaylistItem.Builder().file(SECOND).build())).build();
        // The constructor's start runs before the listeners below exist, so from it only the ready
        // or setup error events it registers itself are kept.
        started = new StartedPlayer(config);
        player = started.player;
        player.addOnPlaylistListener(started.events::add);
        player.addOnPlaylistItemListener(started.events::add);
        player.addOnPlayListener(started.events::add);
        player.addOnPauseListener(started.events::add);
        player.addOnTimeListener(started.events::add);
        player.addOnFirstFrameListener(started.events::add);
        player.addOnBeforeCompleteListener(started.events::add);
        player.addOnCompleteListener(started.events::add);
        player.addOnSeekListener(started.events::add);
        player.addOnSeekedListener(started.events::add);
        player.addOnMuteListener(started.events::add);
        player.addOnAdErrorListener(started.events::add);
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    @Test
    public void setUpWithTwoItemsReportsReadyAndPlaylist() {
        started.setUp(config, "enterprise");
        // Exactly one ready: the construction's start, with no edition, gave none.
        assertEquals(1, started.received(ReadyEvent.class).size());
        List<PlaylistItem> playlist = started.received(PlaylistEvent.class).get(0).getPlaylist();
        assertEquals(Arrays.asList(FIRST, SECOND), Arrays.asList(playlist.get(0).getFile(), playlist.get(1).getFile()));
        assertEquals(0, started.received(PlaylistItemEvent.class).get(0).getIndex());
    }

    @Test
    public void playLeadsToPlayFirstFrameAndTimeFromTheEngineAndTheEndToBeforeComplete() {
        started.setUp(config, "enterprise");
        player.play();
        // One second of looper time, in which the engine loads, starts and ticks.
        runFor(1000);

        assertEquals(PlayerState.IDLE, started.received(PlayEvent.class).get(0).getOldState());
        assertEquals(PlayerState.PLAYING, player.getState());
        List<TimeEvent> times = started.received(TimeEvent.class);
        TimeEvent last = times.get(times.size() - 1);
        // The engine's position follows the clock while it plays
        assertTrue(times.size() > 5);
        // The clock moved 1000 ms, so the position is at most 1; the lower bound of 0.5 leaves
        // room for the load before playing. The message shows the position when the check fails.
        assertTrue(last.getPosition() + "", last.getPosition() > 0.5 && last.getPosition() <= 1);
        assertEquals(60, last.getDuration(), 0);
        // The first tick that plays shows the first frame, after the engine's load
        List<String> names = started.names();
        // indexOf gives the first of each, so the first frame is reported just before the first
        // time tick.
        assertEquals(names.indexOf("TimeEvent") - 1, names.indexOf("FirstFrameEvent"));
        assertTrue(started.received(FirstFrameEvent.class).get(0).getLoadTime() > 0);

        // At the end, beforeComplete comes just before complete, and the next item shows its first frame
        player.seek(59.5);
        runFor(1500);
        names = started.names();
        // If either event is missing, indexOf returns -1 and the positions cannot line up, so this
        // also proves both arrived.
        assertEquals(names.indexOf("CompleteEvent") - 1, names.indexOf("BeforeCompleteEvent"));
        // One first frame for each item.
        assertEquals(2, started.received(FirstFrameEvent.class).size());
    }

    @Test
    public void theAppsPlaylistItemCallbackDecidesWhatThePagePlaysNext() {
        StandInMedia.describe(REPLACEMENT).duration(45000);
        // Four items, FIRST, SECOND, FIRST and SECOND, at indices 0 to 3.
        List<PlaylistItem> items = new ArrayList<>(config.getPlaylist());
        items.addAll(config.getPlaylist());
        started.setUp(new PlayerConfig.Builder().playlist(items).build());
        List<String> asked = new ArrayList<>();
        // Trace: play starts item 0 and no question is asked for it. The first next asks about 1,
        // which continues. The second next asks about 2, which is skipped, then about 3, which is
        // replaced. The item events are therefore for indices 0, 1 and 3, and the last one carries
        // REPLACEMENT.
        player.setPlaylistItemCallbackListener((decision, item, index) -> {
            asked.add(index + " " + item.getFile());
            if (index == 1) {
                decision.continuePlayback();
            } else if (index == 2) {
                decision.skip();
            } else {
                decision.modify(new PlaylistItem.Builder().file(REPLACEMENT).build());
            }
        });
        player.play();
        runFor(500);
        player.next();
        runFor(500);
        player.next();
        runFor(1000);

        assertEquals(Arrays.asList("1 " + SECOND, "2 " + FIRST, "3 " + SECOND), asked);
        List<PlaylistItemEvent> played = started.received(PlaylistItemEvent.class);
        assertEquals(3, played.size());
        assertEquals(1, played.get(1).getIndex());
        assertEquals(3, played.get(2).getIndex());
        assertEquals(REPLACEMENT, played.get(2).getPlaylistItem().getFile());
        // The engine plays the replacement
        List<TimeEvent> times = started.received(TimeEvent.class);
        // REPLACEMENT was described with 45000 ms, so a 45 s duration shows the engine loaded it
        // rather than SECOND's 30 s.
        assertEquals(45, times.get(times.size() - 1).getDuration(), 0);
    }

    @Test
    public void pauseSeekNextAndMuteEachLeadToTheirEvent() {
        started.setUp(config, "enterprise");
        player.play();
        runFor(500);

        player.pause();
        runFor(100);
        assertEquals(PlayerState.PLAYING, started.received(PauseEvent.class).get(0).getOldState());
        player.seek(20);
        runFor(100);
        assertEquals(20, started.received(SeekEvent.class).get(0).getOffset(), 0);
        // The engine reports where its seek landed
        assertEquals(20, started.received(SeekedEvent.class).get(0).getPosition(), 0);
        player.setMute(true);
        runFor(100);
        assertTrue(started.received(MuteEvent.class).get(0).getMute());
        player.next();
        runFor(100);
        // Index 1, because the item event at index 0 came with setUp.
        PlaylistItemEvent next = started.received(PlaylistItemEvent.class).get(1);
        assertEquals(1, next.getIndex());
        assertEquals(SECOND, next.getPlaylistItem().getFile());
    }

    @Test
    public void theLicenceStaysRefusedUnlessTheTestReportsAnEdition() {
        // The page's core found no valid edition for the key: it set up no player
        assertTrue(started.received(ReadyEvent.class).isEmpty());
        // Neither ready nor playlist came from the construction's start; only the setup error did.
        assertTrue(started.received(PlaylistEvent.class).isEmpty());
        assertTrue(started.received(SetupErrorEvent.class).get(0).getMessage().contains("edition invalid"));

        // A free edition sets the player up, but an ad command, which needs an ads edition, never runs
        started.setUp(config, "free");
        // Exactly one ready, from the free edition's setup.
        assertEquals(1, started.received(ReadyEvent.class).size());
        player.playAd("https://ads.example/vast.xml");
        runFor(100);
        // Under the free edition, the ad command gives no AdErrorEvent.
        assertTrue(started.received(AdErrorEvent.class).isEmpty());

        // The same player is set up again, this time with the enterprise edition, before the same
        // command.
        started.setUp(config, "enterprise");
        player.playAd("https://ads.example/vast.xml");
        runFor(100);
        // The command reached the page, which fetches no tag
        assertEquals("https://ads.example/vast.xml", started.received(AdErrorEvent.class).get(0).getTag());
    }
}
