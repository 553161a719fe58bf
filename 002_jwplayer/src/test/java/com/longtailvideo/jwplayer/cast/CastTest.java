package com.longtailvideo.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderRouter;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.util.ExternalModule;
import com.longtailvideo.jwplayer.util.PlayStoreChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Casting as PlayerInitializer, WebPlayerController and JWPlayerView drive the cast classes (those
 * three come into the build with issue 6; until then the methods below do their cast lines): the
 * page reaches the providers through the SDKRouter (ProviderRouter), and what the web player tells
 * the page of casting is recorded in pageCalls.
 */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
    final Application app = RuntimeEnvironment.getApplication();
    final PlayerConfig config = new PlayerConfig.Builder().build();
    /** The page's SDKRouter, WEB first, as PlayerInitializer makes it. */
    final ProviderRouter router = new ProviderRouter(ProviderType.WEB);
    final List<String> pageCalls = new ArrayList<>();
    SessionManager sessions;

    @Before
    public void setUp() {
        // The local provider (core.metadata.PlayerController in the player).
        router.registerProvider(ProviderType.WEB, new BaseProvider(config) {
            public long getDuration() { return 0; }
            public long getPosition() { return 0; }
            public long getCurrentPosition() { return 0; }
            public void seekTo(long deviceTime) { }
            public void setCurrentAudioTrack(int i) { }
            public void setCurrentQuality(int i) { }
            public boolean setFullscreen(boolean f) { return true; }
            public void setSubtitlesTrack(int i) { }
            @Override
            public void play() {
                pageCalls.add("local play");
            }
        });
        sessions = CastContext.getSharedInstance(app).getSessionManager();
    }

    /** PlayerInitializer.createPlayer's cast lines (Robolectric's device is no TV). */
    CastSession2 createPlayer() {
        boolean castAvailable = ExternalModule.CHROMECAST.isAvailable(false) &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app) == ConnectionResult.SUCCESS;
        CastSession2 castSession = null;
        if (PlayStoreChecker.isPlayStoreInstalled(app) && castAvailable) {
            final CastContext sharedInstance = CastContext.getSharedInstance(app);
            CastSessionConfig castSessionConfig = new CastSessionConfig(config);
            castSession = new CastSession2(app, sharedInstance);
            router.registerProvider(ProviderType.CAST, castSessionConfig);
        }
        // WebPlayerController's constructor: it is the cast listener, and starts as CAST only
        // with a connected current session.
        PlayerControls webPlayer = (PlayerControls) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerControls.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setCurrentState")) {
                        // setCurrentState switches the router and, through sendCastState, sends
                        // the page the 'cast' event.
                        router.activeType = (ProviderType) args[0];
                        pageCalls.add("cast { active: " + router.isCastActive() + " }");
                    }
                    return method.getName().equals("getCurrentState") ? router.activeType : null;
                });
        if (castSession != null) {
            castSession.listener = webPlayer;
            CastSession current = castSession.castContext.getSessionManager().getCurrentCastSession();
            webPlayer.setCurrentState(current != null && current.isConnected() ? ProviderType.CAST : ProviderType.WEB);
        } else {
            webPlayer.setCurrentState(ProviderType.WEB);
        }
        pageCalls.clear();
        return castSession;
    }

    /** JWPlayerView.onResume's cast lines. */
    static void onResume(CastSession2 castManager) {
        if (castManager.castContext.getSessionManager().getCurrentCastSession() == null) {
            castManager.clearCastState();
        }
        MediaRouteSelector selector = new MediaRouteSelector.Builder()
                .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK").build();
        castManager.mediaRouter.addCallback(selector, castManager.mediaRouterCallback);
        castManager.castContext.getSessionManager().addSessionManagerListener(castManager.sessionManagerListener, CastSession.class);
    }

    /** JWPlayerView.onPause's cast lines. */
    static void onPause(CastSession2 castManager) {
        castManager.mediaRouter.removeCallback(castManager.mediaRouterCallback);
        castManager.castContext.getSessionManager().removeSessionManagerListener(castManager.sessionManagerListener, CastSession.class);
    }

    void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    @Test
    public void withoutPlayServicesThePlayerPlaysLocally() {
        installPlayStore();
        assertNull(createPlayer());
        sessions.startCastSession();
        router.play();
        assertEquals(Arrays.asList("local play"), pageCalls);
    }

    @Test
    public void castingIsOfferedOnlyWithAPlayStore() {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        assertNull(createPlayer());
        installPlayStore();
        assertNotNull(createPlayer());
    }

    @Test
    public void aConnectedSessionSwitchesToTheCastProviderAndBack() {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        installPlayStore();
        CastSession2 cast = createPlayer();
        onResume(cast);

        sessions.startCastSession();
        assertTrue(router.isCastActive());
        // The page loads the item on the cast device where local playback was, and plays it.
        router.load("cast-1", "https://media.example/clip.mp4", "mp4", "{}", "{}", false, 42.5f, false, 1f);
        router.play();
        assertEquals(42.5f, router.getPositionJS(), 0f);
        assertEquals("cast-1", router.getProviderId());
        assertEquals(Arrays.asList("cast { active: true }"), pageCalls);

        sessions.endCastSession();
        assertFalse(router.isCastActive());
        assertEquals("cast { active: false }", pageCalls.get(1));
        // The local provider drops the page's one play that would go on from the cast position.
        assertTrue(cast.suppressPlay);
    }

    @Test
    public void aSessionEndedWhilePausedIsClearedOnResume() {
        GoogleApiAvailability.getInstance().setResult(app, ConnectionResult.SUCCESS);
        installPlayStore();
        sessions.startCastSession();
        CastSession2 cast = createPlayer();
        assertTrue(router.isCastActive());

        onPause(cast);
        sessions.endCastSession();
        assertTrue(router.isCastActive());
        onResume(cast);
        assertFalse(router.isCastActive());
        assertEquals(Arrays.asList("cast { active: false }"), pageCalls);

        // A later session reaches the listener again.
        sessions.startCastSession();
        assertTrue(router.isCastActive());
    }
}
