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
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Casting in a started JWPlayerView: PlayerInitializer offers it when Play services report success
 * and a store is installed; a connected session switches the page's SDKRouter to the cast provider
 * and tells the page, which moves the item there, and the session's end brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private static final String CONTENT = "https://media.example/content.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlayerConfig config = new PlayerConfig.Builder()
            .playlist(Collections.singletonList(new PlaylistItem.Builder().file(CONTENT).build())).build();
    private final SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
    private StartedPlayer started;

    @Before
    public void setUp() {
        StandInMedia.reset();
        StandInMedia.describe(CONTENT).duration(60000);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    /** Starts the player, resumed as the app's activity would, and plays the item for two seconds. */
    private WebPlayerController startPlaying() throws Exception {
        started = new StartedPlayer(config).setUp(config);
        started.player.onResume();
        started.player.play();
        StartedPlayer.runFor(2000);
        assertEquals(PlayerState.PLAYING, started.player.getState());
        return started.core();
    }

    @Test
    public void withoutPlayServicesThePlayerPlaysLocallyAndMakesNoCastSession() throws Exception {
        WebPlayerController core = startPlaying();
        assertNull(core.castManager);

        sessions.startCastSession();
        StartedPlayer.runFor(1000);
        assertFalse(core.playbackState.isCastActive());
        assertEquals(3, started.player.getPosition(), 0.2);
    }

    @Test
    public void aConnectedSessionMovesPlaybackToTheCastProviderAndItsEndBringsItBack() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        WebPlayerController core = startPlaying();
        BaseProvider cast = core.playbackState.getProvider(ProviderType.CAST);

        sessions.startCastSession();
        StartedPlayer.runFor(100);
        assertTrue(core.playbackState.isCastActive());
        // The page, told of the cast, loaded the item on the cast provider where local playback was
        assertEquals(CONTENT, cast.url);
        assertEquals(2000, cast.getPosition(), 200);

        sessions.endCastSession();
        StartedPlayer.runFor(100);
        assertFalse(core.playbackState.isCastActive());
        // The item is back on the local engine at the cast position, held until the app plays
        BaseProvider local = core.playbackState.getProvider(ProviderType.WEB);
        StartedPlayer.runFor(1000);
        assertEquals(cast.getPosition(), local.getPosition(), 0);
        started.player.play();
        StartedPlayer.runFor(1000);
        assertEquals(cast.getPosition() + 1000, local.getPosition(), 100);
    }

    @Test
    public void aSessionEndedWhileThePlayerWasPausedIsClearedOnResume() throws Exception {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        WebPlayerController core = startPlaying();
        sessions.startCastSession();
        started.player.onPause();
        sessions.endCastSession();
        assertTrue(core.playbackState.isCastActive());

        started.player.onResume();
        assertFalse(core.playbackState.isCastActive());
    }
}
