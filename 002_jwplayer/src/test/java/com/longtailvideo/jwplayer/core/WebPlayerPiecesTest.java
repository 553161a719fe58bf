package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventHandler;
import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.events.EventHandlerFactory;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderRouter;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.SeekEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The web player's jobs through the pieces of the start that are in the build (the event bridges,
 * the licence bridge, the command scripts, the SDKRouter with a provider), as WebPlayerController
 * joins them, with the web player core's stand-in as the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPlayerPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    private final EventHandlerFactory.HandlerBundle events = EventHandlerFactory.createHandlers(webView);
    private final WebViewScriptExecutor executor = new WebViewScriptExecutor(context, webView);
    private final UiScriptBridge scripts = new UiScriptBridge(executor, new JsPlayerBridge(executor));
    private final LicenseBridge licenseBridge = new LicenseBridge(context, events.firstStates.generalState);
    /** Calls the page made on the native provider, and what the provider reports as its position. */
    private final List<String> provider = new ArrayList<>();
    private long positionMs;
    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        webView.setWebViewClient(new InterceptingWebViewClient(context, null));
        // What WebPlayerController does with the licence reports: the setup waits for the first
        // stored licence, other scripts for ready.
        licenseBridge.callback = new LicenseBridge.LicenseCallback() {
            @Override
            public void onLicenseStored(License license) {
                executor.license = license;
                if (executor.pendingQueue.current != null) {
                    LicenseEntry setup = executor.pendingQueue.current;
                    executor.pendingQueue.current = null;
                    executor.evaluateScript(setup.name, setup.enabled, false, setup.licenses);
                }
            }

            @Override
            public void onLicenseReady() {
                executor.ready = true;
                for (LicenseEntry entry : executor.pendingQueue.entries) {
                    executor.evaluateScript(entry.name, entry.enabled, true, entry.licenses);
                }
                executor.pendingQueue.entries.clear();
            }
        };
        webView.addJavascriptInterface(licenseBridge, "InitializationHandler");
        ProviderRouter router = new ProviderRouter(ProviderType.WEB);
        router.registerProvider(ProviderType.WEB, new BaseProvider(null) {
            @Override
            public long getDuration() {
                return 60000;
            }

            @Override
            public long getPosition() {
                return positionMs;
            }

            @Override
            public long getCurrentPosition() {
                return positionMs;
            }

            @Override
            public void seekTo(long position) {
            }

            @Override
            public void load(String id, String url, String type, String item, String headers, boolean ima,
                    float position, boolean preload, float rate) {
                super.load(id, url, type, item, headers, ima, position, preload, rate);
                provider.add("load " + url + " " + contentType);
            }

            @Override
            public void play() {
                provider.add("play");
            }

            @Override
            public void pause() {
                provider.add("pause");
            }

            @Override
            public void seek(float position) {
                provider.add("seek " + position);
            }

            @Override
            public void mute(boolean mute) {
                provider.add("mute " + mute);
            }

            @Override
            public void setCurrentAudioTrack(int index) {
            }

            @Override
            public void setCurrentQuality(int index) {
            }

            @Override
            public boolean setFullscreen(boolean fullscreen) {
                return true;
            }

            @Override
            public void setSubtitlesTrack(int index) {
            }
        });
        webView.addJavascriptInterface(router, "SDKRouter");
        listen(events.secondStates.generalState, ReadyEventType.READY, (VideoPlayerEvents.OnReadyListener) received::add);
        listen(events.secondStates.playlistState, PlaylistEventType.PLAYLIST, (VideoPlayerEvents.OnPlaylistListener) received::add);
        listen(events.secondStates.playlistState, PlaylistEventType.PLAYLIST_ITEM, (VideoPlayerEvents.OnPlaylistItemListener) received::add);
        listen(events.secondStates.playbackState, VideoPlayerEvent.PLAY, (VideoPlayerEvents.OnPlayListener) received::add);
        listen(events.secondStates.playbackState, VideoPlayerEvent.PAUSE, (VideoPlayerEvents.OnPauseListener) received::add);
        listen(events.secondStates.seekState, SeekEventType.TIME, (VideoPlayerEvents.OnTimeListener) received::add);
        listen(events.secondStates.seekState, SeekEventType.SEEK, (VideoPlayerEvents.OnSeekListener) received::add);
        listen(events.secondStates.seekState, SeekEventType.SEEKED, (VideoPlayerEvents.OnSeekedListener) received::add);
        listen(events.secondStates.volumeState, MuteEventType.MUTE, (VideoPlayerEvents.OnMuteListener) received::add);
        listen(events.secondStates.advertisingState, AdvertisingEvent.AD_ERROR, (AdvertisingEvents.OnAdErrorListener) received::add);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void listen(com.longtailvideo.jwplayer.core.listeners.ListenerRegistry registry, Enum type,
            EventListener listener) {
        registry.addListener(type, listener);
    }

    /** The page loads, and the setup script is issued as WebPlayerController's loadPlayerConfig does. */
    private void setUpPlayer(PlaylistItem... playlist) {
        StringBuilder setup = new StringBuilder("playerInstance.setup(")
                .append(new PlayerConfig.Builder().playlist(Arrays.asList(playlist)).build().toJson()).append(");");
        for (EventHandler handler : events.handlers.handlerList) {
            setup.append(handler.getScript());
        }
        executor.enqueueScript(setup.toString());
        webView.loadDataWithBaseURL("https://intercept.jw/core/",
                "<html><head><script>jwplayer.key='a2V5';</script></head><body></body></html>", "text/html", "UTF-8", null);
        ShadowLooper.idleMainLooper();
    }

    /** A native report, as PlayerControls sends it through WebEventBridge. */
    private void nativeReports(String event, String arg) {
        new WebEventBridge(scripts).sender.send(WebEventBridge.format(event), WebEventBridge.format("p"), arg);
        ShadowLooper.idleMainLooper();
    }

    private <T> T last(Class<T> type) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) {
                return type.cast(received.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + received);
    }

    @Test
    public void setupReportsPlaylistAndReadyThenCommandsAndNativeReportsBecomeEvents() {
        setUpPlayer(new PlaylistItem.Builder().file("https://cdn.test/a.mp4").build(),
                new PlaylistItem.Builder().file("https://cdn.test/b.m3u8").build());
        assertEquals(2, last(PlaylistEvent.class).getPlaylist().size());
        assertEquals(0, last(PlaylistItemEvent.class).getIndex());
        assertEquals("ReadyEvent", received.get(received.size() - 1).getClass().getSimpleName());
        assertEquals(Arrays.asList("load https://cdn.test/a.mp4 3"), provider);

        scripts.getApi().play2();
        ShadowLooper.idleMainLooper();
        assertEquals("play", provider.get(1));
        nativeReports("stateChange", WebEventBridge.format("PLAYING"));
        assertEquals(PlayerState.IDLE, last(PlayEvent.class).getOldState());
        positionMs = 1500;
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(1.5, last(TimeEvent.class).getPosition(), 0);
        assertEquals(60, last(TimeEvent.class).getDuration(), 0);

        scripts.getApi().pause2();
        scripts.getApi().seek2(10);
        scripts.getApi().setMute2(true);
        ShadowLooper.idleMainLooper();
        assertEquals("PauseEvent", received.get(received.size() - 3).getClass().getSimpleName());
        assertEquals(10, last(SeekEvent.class).getOffset(), 0);
        assertTrue(last(MuteEvent.class).getMute());
        nativeReports("seeked", "10.0");
        assertEquals(10, last(SeekedEvent.class).getPosition(), 0);

        scripts.getApi().next2();
        ShadowLooper.idleMainLooper();
        assertEquals(1, last(PlaylistItemEvent.class).getIndex());
        assertEquals(Arrays.asList("pause", "seek 10.0", "mute true", "load https://cdn.test/b.m3u8 2", "play"),
                provider.subList(2, provider.size()));
    }

    @Test
    public void theLicenceStaysRefusedUntilTheTestReportsAnEdition() {
        setUpPlayer(new PlaylistItem.Builder().file("https://cdn.test/a.mp4").build());
        assertEquals(LicenseEdition.INVALID, executor.license.edition);
        scripts.getApi().playAd2(new String[]{"https://ads.test/vast.xml"});
        ShadowLooper.idleMainLooper();
        assertEquals(0, received.stream().filter(AdErrorEvent.class::isInstance).count());

        licenseBridge.storeKeyInformation("enterprise", "token", -1);
        scripts.getApi().playAd2(new String[]{"https://ads.test/vast.xml"});
        ShadowLooper.idleMainLooper();
        assertEquals("https://ads.test/vast.xml", last(AdErrorEvent.class).getTag());
    }
}
