package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.loader.CoreLoader;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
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
import com.longtailvideo.jwplayer.standin.StandInWebPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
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

    private final List<Object> events = new ArrayList<>();
    private PlayerConfig config;
    private JWPlayerView player;

    @Before
    public void setUp() throws Exception {
        resetLoader();
        // The loader's file tasks run at once; the manifest was checked today, so nothing is fetched
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit()
                .putLong("lastManifestFetch", System.currentTimeMillis()).commit();
        StandInMedia.reset();
        StandInMedia.describe(FIRST).duration(60000);
        StandInMedia.describe(SECOND).duration(30000);
        config = new PlayerConfig.Builder().playlist(Arrays.asList(
                new PlaylistItem.Builder().file(FIRST).build(),
                new PlaylistItem.Builder().file(SECOND).build())).build();
        player = new JWPlayerView(activity, config);
        activity.setContentView(player);
        player.addOnReadyListener(events::add);
        player.addOnSetupErrorListener(events::add);
        player.addOnPlaylistListener(events::add);
        player.addOnPlaylistItemListener(events::add);
        player.addOnPlayListener(events::add);
        player.addOnPauseListener(events::add);
        player.addOnTimeListener(events::add);
        player.addOnSeekListener(events::add);
        player.addOnSeekedListener(events::add);
        player.addOnMuteListener(events::add);
        player.addOnAdErrorListener(events::add);
        runFor(0);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.reset();
        resetLoader();
    }

    /** The loader is one per process; each test starts with a new one. */
    private static void resetLoader() throws Exception {
        Field instance = CoreLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The test reports the edition, as the page would for a valid key, and sets the player up. */
    private void reportEditionAndSetUp(String edition) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof WebView) {
                StandInWebPlayer.reportEdition((WebView) player.getChildAt(i), edition, -1);
            }
        }
        player.setup(config);
        runFor(0);
    }

    private static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T> List<T> received(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Test
    public void setUpWithTwoItemsReportsReadyAndPlaylist() {
        reportEditionAndSetUp("enterprise");
        assertEquals(1, received(ReadyEvent.class).size());
        List<PlaylistItem> playlist = received(PlaylistEvent.class).get(0).getPlaylist();
        assertEquals(Arrays.asList(FIRST, SECOND), Arrays.asList(playlist.get(0).getFile(), playlist.get(1).getFile()));
        assertEquals(0, received(PlaylistItemEvent.class).get(0).getIndex());
    }

    @Test
    public void playLeadsToPlayAndTimeFromTheEngine() {
        reportEditionAndSetUp("enterprise");
        player.play();
        runFor(1000);

        assertEquals(PlayerState.IDLE, received(PlayEvent.class).get(0).getOldState());
        assertEquals(PlayerState.PLAYING, player.getState());
        List<TimeEvent> times = received(TimeEvent.class);
        TimeEvent last = times.get(times.size() - 1);
        // The engine's position follows the clock while it plays
        assertTrue(times.size() > 5);
        assertTrue(last.getPosition() + "", last.getPosition() > 0.5 && last.getPosition() <= 1);
        assertEquals(60, last.getDuration(), 0);
    }

    @Test
    public void pauseSeekNextAndMuteEachLeadToTheirEvent() {
        reportEditionAndSetUp("enterprise");
        player.play();
        runFor(500);

        player.pause();
        runFor(100);
        assertEquals(PlayerState.PLAYING, received(PauseEvent.class).get(0).getOldState());
        player.seek(20);
        runFor(100);
        assertEquals(20, received(SeekEvent.class).get(0).getOffset(), 0);
        // The engine reports where its seek landed
        assertEquals(20, received(SeekedEvent.class).get(0).getPosition(), 0);
        player.setMute(true);
        runFor(100);
        assertTrue(received(MuteEvent.class).get(0).getMute());
        player.next();
        runFor(100);
        PlaylistItemEvent next = received(PlaylistItemEvent.class).get(1);
        assertEquals(1, next.getIndex());
        assertEquals(SECOND, next.getPlaylistItem().getFile());
    }

    @Test
    public void theLicenceStaysRefusedUnlessTheTestReportsAnEdition() {
        // The page's core found no valid edition for the key: it set up no player
        assertTrue(received(ReadyEvent.class).isEmpty());
        assertTrue(received(PlaylistEvent.class).isEmpty());
        assertTrue(received(SetupErrorEvent.class).get(0).getMessage().contains("edition invalid"));

        // A free edition sets the player up, but an ad command, which needs an ads edition, never runs
        reportEditionAndSetUp("free");
        assertEquals(1, received(ReadyEvent.class).size());
        player.playAd("https://ads.example/vast.xml");
        runFor(100);
        assertTrue(received(AdErrorEvent.class).isEmpty());

        reportEditionAndSetUp("enterprise");
        player.playAd("https://ads.example/vast.xml");
        runFor(100);
        // The command reached the page, which fetches no tag
        assertEquals("https://ads.example/vast.xml", received(AdErrorEvent.class).get(0).getTag());
    }
}
