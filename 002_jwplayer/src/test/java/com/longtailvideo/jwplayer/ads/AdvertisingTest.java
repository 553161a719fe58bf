package com.longtailvideo.jwplayer.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.android.exoplayer2.StandInMedia;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiController;
import com.longtailvideo.jwplayer.ads.dai.ImaDaiControllerFactory;
import com.longtailvideo.jwplayer.ads.dai.StreamInfo;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher2;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.EventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.AdErrorEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.BeforePlayEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.freewheel.FwController;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwAdvertising;
import com.longtailvideo.jwplayer.freewheel.media.ads.FwSettings;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.player.ExoPlayerSettings;
import com.longtailvideo.jwplayer.player.PlaybackController;
import com.longtailvideo.jwplayer.player.Player2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The ad controllers as the native provider and the web player drive them (the provider,
 * core.metadata.PlayerController, and WebPlayerController are not in the build yet): the ad media
 * plays on the native engine in place of the content, and the ad events go to the web player's ad
 * relays. The test stands in for the page (its ad event echoes) and for the provider (Content).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    static final String CONTENT = "https://media.example/content.mp4";
    static final String AD = "https://ads.example/ad.mp4";
    static final String AD2 = "https://ads.example/second.mp4";
    static final String VMAP = "https://ads.example/vmap.xml?cuepoints=0,10";

    /** One timeline: the web player relays, the engine's prepared media and the content calls. */
    final List<String> log = new ArrayList<>();
    final PlayerConfig config = new PlayerConfig.Builder().build();
    PlayerState pageState = PlayerState.BUFFERING;
    PlaybackController engine;
    PlayerControls web;
    final AdEventDispatcher adEvents = new AdEventDispatcher();
    final PlaylistEventDispatcher playlistEvents = new PlaylistEventDispatcher();
    final ViewableEventDispatcher viewableEvents = new ViewableEventDispatcher();
    final FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
    Content content;
    AdsPlayback ads;

    /** The native provider's part: it plays the content on the same engine as the ads. */
    class Content extends BaseProvider {
        Player2 player;
        long startMs;

        Content() {
            super(AdvertisingTest.this.config);
            setProviderId("provider");
        }

        @Override
        public void load(String id, String url, String type, String item, String headers, boolean pre,
                         float position, boolean preload, float rate) {
            super.load(id, url, type, item, headers, pre, position, preload, rate);
            startMs = (long) (position * 1000);
            log.add("load " + url + " " + position);
            // With an IMA pre-roll, the player is made on play()
            if (!pre) {
                stop();
                player = engine.preparePlayer2(url, false, startMs, true, contentType, null, 1f);
            }
        }

        @Override
        public void play() {
            log.add("play");
            player = player != null ? player : engine.preparePlayer2(url, false, startMs, true, contentType, null, 1f);
            player.setPlayWhenReady(true);
        }

        @Override
        public void stop() {
            log.add("stop");
            engine.release(true);
            player = null;
        }

        @Override
        public long getPosition() {
            return player != null ? player.getPosition() : 0;
        }

        @Override
        public long getDuration() {
            return player != null ? player.getDuration() : 0;
        }

        @Override
        public long getCurrentPosition() {
            return getPosition();
        }

        @Override
        public void seekTo(long position) {
        }

        @Override
        public void setCurrentAudioTrack(int index) {
        }

        @Override
        public void setCurrentQuality(int index) {
        }

        @Override
        public boolean setFullscreen(boolean fullscreen) {
            return false;
        }

        @Override
        public void setSubtitlesTrack(int index) {
        }
    }

    @SuppressWarnings("unchecked")
    <T> T record(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("getConfig")) {
                return config;
            } else if (name.equals("getState")) {
                return pageState;
            } else if (name.equals("onPlayerPrepared")) {
                log.add("prepare " + engine.getMediaUrl());
            } else if (name.startsWith("on") || name.startsWith("set")) {
                log.add(name + (args == null ? "" : " " + Arrays.toString(args)));
            }
            return method.getReturnType() == boolean.class ? false : answer;
        });
    }

    static <T extends Enum<T> & EventType> EventDispatcher2<T> dispatcher() {
        return new EventDispatcher2<T>() {
            @Override
            public void dispatch(T type, java.util.Set<EventListener> listeners, Event event) {
            }
        };
    }

    /** The page's echo of an event into a dispatcher, as its event bridge would deliver it. */
    static <T extends Enum<T> & EventType> void page(EventDispatcher2<T> dispatcher, T type, Event event) {
        dispatcher.listenersByType.putIfAbsent(type.ordinal(), new java.util.concurrent.CopyOnWriteArraySet<>());
        dispatcher.dispatch(type, dispatcher.listenersByType.get(type.ordinal()), event);
    }

    @Before
    public void setUp() {
        StandInMedia.reset();
        StandInMedia.describe(CONTENT).duration(30000);
        StandInMedia.describe(AD).duration(1000);
        StandInMedia.describe(AD2).duration(1000);
        StandInMedia.describe(VMAP).duration(1000);
        view.addView(new FrameLayout(RuntimeEnvironment.getApplication()));
        engine = new PlaybackController(RuntimeEnvironment.getApplication(), view, new Handler(Looper.getMainLooper()),
                record(PlayerStateProvider.class, null), new ExoPlayerSettings(), AdvertisingTest.<AdvertisingEvent>dispatcher(),
                AdvertisingTest.<ControlBarEventType>dispatcher(), record(PlaybackController.PlaybackCallbacks.class, null));
        web = record(PlayerControls.class, null);
        engine.setConfigListener(web);
        content = new Content();
        content.setCore(web);
        ads = new AdsPlayback(RuntimeEnvironment.getApplication(), ImaSdkFactory.getInstance(),
                ImaSdkFactory.getInstance().createImaSdkSettings(), new AdsHelper(engine), view, new AdContainerProvider(view),
                content, engine, record(PlayerStateProvider.class, null), web, null, adEvents, playlistEvents,
                viewableEvents, Collections.<View>singletonList(view));
    }

    /** Runs the main looper in 100 ms steps (the engine's clock) until done, letting IMA's init thread run. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
        assertTrue(done.getAsBoolean());
    }

    boolean logged(String prefix) {
        return log.stream().anyMatch(c -> c.startsWith(prefix));
    }

    /** The entries start, in this order, some entries of the log. */
    void assertInOrder(String... expected) {
        int i = 0;
        for (String call : log) {
            if (i < expected.length && call.startsWith(expected[i])) {
                i++;
            }
        }
        assertEquals("missing " + (i < expected.length ? expected[i] : "") + " in " + log, expected.length, i);
    }

    void startContentWithAds(AdvertisingBase advertising) throws InterruptedException {
        PlaylistItem item = new PlaylistItem(CONTENT);
        item.setAdSchedule(advertising instanceof Advertising ? ((Advertising) advertising).getSchedule() : null);
        ads.loadAds(advertising, Collections.singletonList(item), new Handler(Looper.getMainLooper()));
        page(playlistEvents, PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(0, item));
        // The page loads the item on the provider, held back for the IMA pre-roll, and plays it
        content.load("provider", CONTENT, "mp4", item.toJson().toString(), null, true, 0f, false, 1f);
        page(adEvents, AdvertisingEvent.BEFORE_PLAY, new BeforePlayEvent());
    }

    @Test
    public void preRollPlaysBeforeTheContentWhichThenResumes() throws Exception {
        startContentWithAds(new Advertising(AdSource.IMA,
                Collections.singletonList(new AdBreak("pre", AdSource.IMA, AD))));
        runUntil(() -> content.player != null);
        assertInOrder("onAdRequest", "onStateChange [provider, BUFFERING]", "stop", "setControls [false]", "prepare " + AD,
                "setViewHidden [false]", "onAdImpression", "onAdPlay", "onAdComplete", "setViewHidden [true]",
                "load " + CONTENT + " 0.0", "prepare " + CONTENT, "play", "setControls [true]");
        assertTrue(log.stream().anyMatch(c -> c.startsWith("onAdImpression") && c.contains("\"adposition\":\"pre\"")
                && c.contains("\"tag\":\"" + AD.replace("/", "\\/") + "\"")));
        assertFalse(ads.isAdPlaying());
    }

    @Test
    public void vmapPlaysItsPreRollAndTheMidRollAtItsOffset() throws Exception {
        startContentWithAds(new VMAPAdvertising(AdSource.IMA, VMAP));
        runUntil(() -> logged("onAdImpression") && content.player != null);
        // Only the mid-roll is a cue point on the time slider
        assertTrue(logged("setCuePoints [[10.0]]"));
        runUntil(() -> log.stream().filter(c -> c.startsWith("onAdComplete")).count() == 2 && content.player != null);
        assertInOrder("onAdImpression", "load " + CONTENT + " 0.0", "stop", "onAdImpression", "onAdComplete", "load " + CONTENT + " 10.");
        assertTrue(log.stream().filter(c -> c.startsWith("onAdImpression")).skip(1).findFirst().get().contains("\"adposition\":\"mid\""));
    }

    @Test
    public void playAdPlaysTheTagsInTurnThenTheContentPlaysOn() throws Exception {
        content.load("provider", CONTENT, "mp4", null, null, false, 0f, false, 1f);
        content.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ads.playAd(AD, AD2);
        runUntil(() -> log.stream().filter(c -> c.startsWith("onAdComplete")).count() == 2 && content.player != null);
        assertInOrder("stop", "prepare " + AD, "onAdComplete", "prepare " + AD2, "onAdComplete", "load " + CONTENT + " 2.", "play");
    }

    @Test
    public void pauseAdReleasesTheAdMediaAndResumeAdPlaysItOnFromThere() throws Exception {
        StandInMedia.describe(AD).duration(5000);
        ads.playAd(AD);
        runUntil(() -> engine.getPlayer() != null && engine.getPlayer().getPosition() >= 2000);
        ads.pauseAd();
        runUntil(() -> logged("onAdPause"));
        assertTrue(ads.isAdPlaying());
        assertNull(engine.getPlayer());
        long paused = ads.adPlayer.resumePosition;
        ads.resumeAd();
        runUntil(() -> engine.getPlayer() != null);
        assertTrue(engine.getPlayer().getPosition() >= paused);
        runUntil(() -> logged("onAdComplete"));
        assertTrue(log.stream().anyMatch(c -> c.startsWith("onAdPause") && c.contains("\"newstate\":\"PAUSED\"")));
    }

    @Test
    public void anAdErrorResumesTheContentAndEndsTheBreak() throws Exception {
        startContentWithAds(new Advertising(AdSource.IMA,
                Collections.singletonList(new AdBreak("pre", AdSource.IMA, ""))));
        runUntil(() -> content.player != null);
        assertTrue(log.stream().anyMatch(c -> c.startsWith("onAdError") && c.contains("\"code\":301")));
        assertInOrder("onAdError", "setViewHidden [true]", "load " + CONTENT, "prepare " + CONTENT, "play");
        // The page's adError reaches the schedule, which ends the failed pre-roll break
        assertTrue(ads.adBreak.isActive());
        page(adEvents, AdvertisingEvent.AD_ERROR, new AdErrorEvent("", "Ad Error"));
        assertFalse(ads.adBreak.isActive());
    }

    @Test
    public void anAdPlayedTwoSecondsInViewMakesOneViewableImpression() throws Exception {
        StandInMedia.describe(AD).duration(10000);
        ads.playAd(AD);
        runUntil(() -> logged("onAdPlay"));
        page(adEvents, AdvertisingEvent.AD_PLAY, new AdPlayEvent("video", PlayerState.PLAYING, PlayerState.IDLE, AD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(logged("onAdViewable"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, log.stream().filter(c -> c.startsWith("onAdViewable")).count());
    }

    @Test
    public void daiItemLoadsTheStreamTheRequestReturnedOrItsContentWhenTheRequestFails() throws Exception {
        ImaDaiController dai = ImaDaiControllerFactory.create(RuntimeEnvironment.getApplication(), web, null, adEvents,
                playlistEvents, null, view, engine, new ImaDaiSettings("live-key", ImaDaiSettings.StreamType.HLS, null),
                Collections.<View>emptyList());
        List<StreamInfo> streams = new ArrayList<>();
        // What the provider does on load of an item with DAI settings
        dai.streamListener = streams::add;
        dai.contentUrl = CONTENT;
        dai.adsLoader.addAdErrorListener(dai);
        dai.adsLoader.addAdsLoadedListener(dai);
        ImaDaiSettings settings = dai.defaultSettings;
        dai.adsLoader.requestStream(dai.sdkFactory.createLiveStreamRequest(settings.getAssetKey(), settings.getApiKey()));
        runUntil(() -> streams.size() == 1);
        assertEquals("https://dai.stand-in.invalid/live-key.m3u8", streams.get(0).url);
        assertTrue(streams.get(0).managedByIma && dai.streamInitialized);

        StreamRequest vod = dai.sdkFactory.createVodStreamRequest("", "video", null);
        vod.setFormat(StreamRequest.StreamFormat.DASH);
        dai.adsLoader.requestStream(vod);
        runUntil(() -> streams.size() == 2);
        assertEquals(CONTENT, streams.get(1).url);
        assertFalse(streams.get(1).managedByIma);
    }

    @Test
    public void freewheelConfigPlaysItsPreRollAndPostRollAroundTheContent() throws Exception {
        FwAdvertising advertising = new FwAdvertising(new FwSettings(42, "https://fw.example", "profile", "section", "media"),
                Arrays.asList(new AdBreak("pre", AdSource.FW, AD), new AdBreak("post", AdSource.FW, AD2)));
        FwController fw = new FwController(advertising, view, web, null, adEvents, playlistEvents, null, viewableEvents,
                null, content, engine, new Handler(Looper.getMainLooper()));
        content.load("provider", CONTENT, "mp4", null, null, false, 0f, false, 1f);
        fw.onContentLoaded();
        fw.onContentPlay();
        assertTrue(fw.isAdPlaying());
        runUntil(() -> !fw.isAdPlaying());
        fw.onBeforeComplete();
        runUntil(() -> logged("onStateChange [provider, COMPLETE]"));
        assertInOrder("onAdRequest", "prepare " + AD, "onAdImpression", "onAdComplete", "load " + CONTENT + " 0.0",
                "prepare " + CONTENT, "prepare " + AD2, "onAdComplete", "onStateChange [provider, COMPLETE]");
        assertTrue(log.stream().anyMatch(c -> c.startsWith("onAdRequest") && c.contains("\"networkid\":42")));
    }
}
