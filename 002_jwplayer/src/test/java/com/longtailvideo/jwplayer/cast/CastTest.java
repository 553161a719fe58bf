/*
 * Drives casting end to end in a started player. StartedPlayer advances a clock. A SessionManager
 * from the shared CastContext starts and ends sessions. Each test checks the cast and web
 * providers that playbackState holds. start and startPlaying give each test a resumed player, with
 * play, pause and time events recorded in started.events. The tests then compare positions in
 * milliseconds across session start, session end, seek and the app's lifecycle calls. Casting is
 * offered only after GoogleApiAvailability is set to SUCCESS, and the store package is installed
 * in setUp.
 */
package com.longtailvideo.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.google.android.exoplayer2.StandInMedia;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.longtailvideo.jwplayer.StartedPlayer;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Casting in a started JWPlayerView: PlayerInitializer offers it when Play services report success
 * and a store is installed; a connected session switches the page's SDKRouter to the cast provider
 * and tells the page, which moves the item there, and the session's end brings it back. The cast
 * provider answers play, pause and seek as a device would, its position following the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    /**
     * The single playlist item; setUp gives it a 60-second duration, which the cast device later
     * reports.
     */
    private static final String CONTENT = "https://media.example/content.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerConfig config = new PlayerConfig.Builder()
            .playlist(Collections.singletonList(new PlaylistItem.Builder().file(CONTENT).build())).build();
    /**
     * Tests start and end cast sessions through this manager to move playback between providers.
     */
    private final SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
    private StartedPlayer started;

    @Before
    public void setUp() {
        // Media descriptions are reset before each test so a duration never carries over between
        // tests.
        StandInMedia.reset();
        StandInMedia.describe(CONTENT).duration(60000);
        // Installing the store package meets one of the two conditions for casting; tests that
        // want a cast session also set Play services to SUCCESS.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including one that fails part-way, so no started player outlives
        // its test.
        StartedPlayer.close();
    }

    /** Starts the player, resumed as the app's activity would, recording play, pause and time. */
    private WebPlayerController start() throws Exception {
        // Listeners are added before setUp and onResume so that events sent during startup are
        // recorded too.
        started = new StartedPlayer(config);
        started.player.addOnPlayListener(started.events::add);
        started.player.addOnPauseListener(started.events::add);
        started.player.addOnTimeListener(started.events::add);
        started.setUp(config).player.onResume();
        return started.core();
    }

    /** Starts the player and plays the item for two seconds. */
    private WebPlayerController startPlaying() throws Exception {
        WebPlayerController core = start();
        started.player.play();
        // Two seconds at PLAYING put the local position near 2000 ms, the start point the cast
        // tests compare with.
        StartedPlayer.runFor(2000);
        assertEquals(PlayerState.PLAYING, started.player.getState());
        return core;
    }

    @Test
    public void withoutPlayServicesThePlayerPlaysLocallyAndMakesNoCastSession() throws Exception {
        WebPlayerController core = startPlaying();
        // Without a SUCCESS result, no cast manager is created at all.
        assertNull(core.castManager);

        sessions.startCastSession();
        StartedPlayer.runFor(1000);
        assertFalse(core.playbackState.isCastActive());
        // Playback stays local: 2 s from startPlaying plus 1 s after the session attempt gives
        // about 3 s.
        assertEquals(3, started.player.getPosition(), 0.2);
    }

    @Test
    public void aConnectedSessionMovesPlaybackToTheCastProviderAndItsEndBringsItBack() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        WebPlayerController core = startPlaying();
        // Both providers are taken once so their positions can be compared across the switch and
        // back.
        BaseProvider cast = core.playbackState.getProvider(ProviderType.CAST);
        BaseProvider local = core.playbackState.getProvider(ProviderType.WEB);

        sessions.startCastSession();
        StartedPlayer.runFor(100);
        assertTrue(core.playbackState.isCastActive());
        // The page, told of the cast, loaded the item on the cast provider where local playback was
        assertEquals(CONTENT, cast.url);
        // The cast provider takes up the item at about 2000 ms, where local playback was.
        assertEquals(2000, cast.getPosition(), 200);
        // The cast device plays on; the local engine is paused
        long localAt = local.getPosition();
        StartedPlayer.runFor(1000);
        assertEquals(3000, cast.getPosition(), 200);
        // The local position does not move while casting, which shows the local engine was paused.
        assertEquals(localAt, local.getPosition());

        sessions.endCastSession();
        StartedPlayer.runFor(100);
        assertFalse(core.playbackState.isCastActive());
        // The item is back on the local engine where the cast device was, held until the app plays
        long resumedAt = local.getPosition();
        // The cast device had reached about 3000 ms, and 100 ms more passed before the session
        // ended, so local resumes near 3100.
        assertEquals(3100, resumedAt, 200);
        StartedPlayer.runFor(1000);
        // The position is unchanged a second later because local playback waits for the app's
        // play.
        assertEquals(resumedAt, local.getPosition());
        started.player.play();
        StartedPlayer.runFor(1000);
        assertEquals(resumedAt + 1000, local.getPosition(), 100);
    }

    @Test
    public void aSeekWhileCastingLandsWhereTheAppAsked() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        WebPlayerController core = startPlaying();
        sessions.startCastSession();
        StartedPlayer.runFor(100);
        // The cast device plays the item the player had, so its duration is the item's
        assertEquals(60, started.player.getDuration(), 0);

        // seek takes seconds while provider positions are in milliseconds: a seek to 31 followed
        // by one second of play lands near 32000.
        started.player.seek(31);
        StartedPlayer.runFor(1000);
        assertEquals(32000, core.playbackState.getProvider(ProviderType.CAST).getPosition(), 200);
    }

    @Test
    public void aPlayerMadeDuringASessionPlaysAndPausesOnTheCastDevice() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        // The session starts before the player exists, so cast is already active when start
        // returns.
        sessions.startCastSession();
        WebPlayerController core = start();
        assertTrue(core.playbackState.isCastActive());

        started.player.play();
        StartedPlayer.runFor(1000);
        assertEquals(PlayerState.PLAYING, started.player.getState());
        List<TimeEvent> times = started.received(TimeEvent.class);
        // Time events report seconds, so one second of cast play shows a position near 1.
        assertEquals(1, times.get(times.size() - 1).getPosition(), 0.2);

        started.player.pause();
        StartedPlayer.runFor(1000);
        started.player.play();
        StartedPlayer.runFor(100);
        // The pause leaves PLAYING, and the second play event, at index 1 after the first play,
        // leaves PAUSED.
        assertEquals(PlayerState.PLAYING, started.received(PauseEvent.class).get(0).getOldState());
        assertEquals(PlayerState.PAUSED, started.received(PlayEvent.class).get(1).getOldState());
        // One second of play before the pause plus 100 ms after it gives about 1100 ms; the paused
        // second adds nothing.
        assertEquals(1100, core.playbackState.getProvider(ProviderType.CAST).getPosition(), 200);
    }

    @Test
    public void aSessionEndedWhilePausedIsClearedOnResumeAndTheAppsFirstPlayPlays() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        WebPlayerController core = startPlaying();
        sessions.startCastSession();
        started.player.pause();
        StartedPlayer.runFor(100);
        // With the activity paused, the session's end is not applied, so cast stays active until
        // onResume.
        started.player.onPause();
        sessions.endCastSession();
        assertTrue(core.playbackState.isCastActive());

        started.player.onResume();
        // onResume applies the session's end at once, before any clock time passes.
        assertFalse(core.playbackState.isCastActive());
        StartedPlayer.runFor(100);
        started.player.play();
        StartedPlayer.runFor(100);
        assertEquals(PlayerState.PLAYING, started.player.getState());
    }
}
