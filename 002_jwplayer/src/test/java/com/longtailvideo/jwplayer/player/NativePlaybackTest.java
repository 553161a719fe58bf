/*
 * Exercises PlaybackController and the ExoPlayerWrapper it creates under Robolectric, with
 * StandInMedia describing what each url holds and recording which source and data source were
 * used. setUp builds the controller with proxy collaborators and hooks every new player, so its
 * state changes and errors land in states and errors. load prepares a url and drains the main
 * looper. The tests cover source choice per url kind, track lists and selection overrides, DRM key
 * requests, TextureView surfaces and HLS timed metadata, reading results from pageCalls, the
 * recorded lists and the engine itself.
 */
package com.longtailvideo.jwplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.StandInMedia;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.metadata.MetadataTracker;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.media.metadata.TimedMetadataDispatcher;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.drm.MediaDrmCallback;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.player.render.surface.TextureViewOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Native playback as the provider drives it: PlaybackController builds the engine for a url,
 * and the engine's states, tracks, DRM and timed metadata come back through the player's listeners
 * and PlayerControls (play, pause, seek and rate through a started player: WebPlayerJobsTest,
 * ProviderJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NativePlaybackTest {
    /**
     * The endings of these urls match the source types asserted in
     * loadBuildsTheSourceForEachKindOfUrl: .m3u8 gives an HLS source and .mp4 an extractor source.
     */
    static final String HLS = "https://media.example/live/index.m3u8";
    static final String MP4 = "https://media.example/clip.mp4";

    /** Every call the native code makes to the web player, as "name arg0 arg1 ...". */
    final List<String> pageCalls = new ArrayList<>();
    /**
     * The model proxy reads this field each time getConfig is called, so a test that reassigns it
     * before load, as the DRM test does, changes what the controller sees.
     */
    PlayerConfig config = new PlayerConfig.Builder().build();
    ExoPlayerSettings settings = new ExoPlayerSettings();
    PlaybackController controller;
    Player2 player;
    /**
     * These lists collect the playback states and errors from every player's listener in arrival
     * order, across all players a test creates.
     */
    final List<Integer> states = new ArrayList<>();
    final List<Exception> errors = new ArrayList<>();

    /**
     * Builds a dynamic proxy for an interface. getConfig answers with config, and every other call
     * is logged to calls as its name followed by its arguments and returns null.
     */
    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type, List<String> calls, Object config) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getConfig")) {
                return config;
            }
            StringBuilder call = new StringBuilder(method.getName());
            // A call with no arguments arrives with args null, so it is logged as the bare method
            // name.
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            calls.add(call.toString());
            return null;
        });
    }

    /**
     * This event dispatcher drops every event. It fills the controller's advertising, control-bar
     * and seek dispatcher slots wherever the test checks nothing sent through them.
     */
    static <T extends Enum<T> & com.longtailvideo.jwplayer.core.events.types.EventType> EventDispatcher<T> dispatcher() {
        return new EventDispatcher<T>() {
            @Override
            public void dispatch(T type, java.util.Set<EventListener> listeners, Event event) {
            }
        };
    }

    @Before
    public void setUp() {
        StandInMedia.reset();
        FrameLayout view = new FrameLayout(RuntimeEnvironment.getApplication());
        // The video frame the renderer keeps at index 0, under the captions.
        view.addView(new FrameLayout(RuntimeEnvironment.getApplication()));
        // The model answers getConfig with the config field as it stands at call time, and null
        // for everything else.
        PlayerStateProvider model = (PlayerStateProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerStateProvider.class}, (p, m, a) -> m.getName().equals("getConfig") ? config : null);
        // The PlaybackCallbacks proxy records into a list nothing reads, so those calls are only
        // absorbed.
        controller = new PlaybackController(RuntimeEnvironment.getApplication(), view, new Handler(Looper.getMainLooper()),
                model, settings, NativePlaybackTest.<AdvertisingEvent>dispatcher(),
                NativePlaybackTest.<ControlBarEventType>dispatcher(),
                record(PlaybackController.PlaybackCallbacks.class, new ArrayList<>(), null));
        // What the provider does before it loads media: it is the page's controls and the
        // player listener.
        controller.setPlayerControls(record(PlayerControls.class, pageCalls, config));
        // Runs for each player the controller creates, so after every load the player field and
        // the state listener follow the newest engine.
        controller.addPlayerEventListener(created -> {
            player = created;
            created.getEvents().addPlayerStateListener(new PlayerListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    states.add(playbackState);
                }

                @Override
                public void onPlayerError(Exception error) {
                    errors.add(error);
                }

                @Override
                public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
                }
            });
        });
    }

    @After
    public void tearDown() {
        controller.onDestroy();
    }

    /**
     * Prepares url with an Authorization header of t and the given play flag and start position.
     * It then runs the posted work, so the player exists and has reported its states before the
     * caller asserts.
     */
    void load(String url, boolean play, long startMs) {
        controller.preparePlayer2(url, play, startMs, true, -1, Collections.singletonMap("Authorization", "t"), 1f);
        idle(0);
    }

    /**
     * idle(0) runs tasks already due without moving the clock.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadBuildsTheSourceForEachKindOfUrl() {
        // With chunkless preparation enabled in the settings, the HLS source built by load must
        // carry allowChunklessPreparation.
        settings.setChunkLessPreparationEnabled(true);
        load(HLS, false, 0);
        assertTrue(((HlsMediaSource) StandInMedia.lastPreparedSource).allowChunklessPreparation);
        // The HLS load opened an HTTP data source. Its request properties carry the header passed
        // in load, and its factory's user agent ends with the ExoPlayer library tag.
        DefaultHttpDataSourceFactory.HttpSource http = (DefaultHttpDataSourceFactory.HttpSource) StandInMedia.lastOpenedDataSource;
        assertEquals("t", http.requestProperties.get("Authorization"));
        assertTrue(http.factory.userAgent.endsWith("ExoPlayerLib/2.10.6"));

        String[] urls = {"https://media.example/vod/manifest.mpd", MP4, "asset:///videos/clip.mp4"};
        Class<?>[] sources = {DashMediaSource.class, ExtractorMediaSource.class, ExtractorMediaSource.class};
        for (int i = 0; i < urls.length; i++) {
            // release(true) drops the previous player so each url gets a fresh one. That is why
            // four READY states are expected below: the HLS player plus these three.
            controller.release(true);
            load(urls[i], false, 0);
            assertSame(sources[i], StandInMedia.lastPreparedSource.getClass());
            assertEquals(urls[i], StandInMedia.lastPreparedSource.uri.toString());
        }
        assertTrue(StandInMedia.lastOpenedDataSource instanceof AssetDataSource);
        // Each player reaches READY; its BUFFERING comes from prepare(), before the listeners are on.
        assertEquals(Collections.nCopies(4, Player.STATE_READY), states);
        // Each prepared player asked the page for its safe region to place the captions.
        assertTrue(pageCalls.get(0).startsWith("addSafeRegionListener"));
    }

    /** The override the wrapper's track selector holds for a renderer: its group and track. */
    static void assertOverride(ExoPlayerWrapper wrapper, int renderer, int group, int track) throws Exception {
        // trackSelector is private in ExoPlayerWrapper, so it is read by reflection.
        java.lang.reflect.Field field = ExoPlayerWrapper.class.getDeclaredField("trackSelector");
        field.setAccessible(true);
        DefaultTrackSelector selector = (DefaultTrackSelector) field.get(wrapper);
        TrackGroupArray groups = selector.getCurrentMappedTrackInfo().getTrackGroups(renderer);
        // The override is looked up for the renderer's current track groups. With no override the
        // result is null, and the asserts below throw, failing the test.
        DefaultTrackSelector.SelectionOverride override = selector.getParameters().getSelectionOverride(renderer, groups);
        assertEquals(group, override.groupIndex);
        assertEquals(track, override.tracks[0]);
    }

    @Test
    public void trackListsComeFromTheEngineAndSelectionsSetItsOverrides() throws Exception {
        // Two video, two audio and one text format are described for the HLS url.
        // getTrackFormats(0), (1) and (2) return them by renderer kind in that order.
        Format low = new Format("v1", null, null, "video/avc", 640, 360, 800_000);
        Format high = new Format("v2", null, null, "video/avc", 1280, 720, 2_400_000);
        StandInMedia.describe(HLS).video(low, high)
                .audio(new Format("a1", null, "en", "audio/mp4a-latm", -1, -1, 128_000),
                        new Format("a2", "Director", "fr", "audio/mp4a-latm", -1, -1, 128_000))
                .text(new Format("t1", null, "de", "text/vtt", -1, -1, -1));
        load(HLS, true, 0);
        ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
        assertEquals(Arrays.asList(low, high), wrapper.getTrackFormats(0));
        assertEquals(2, wrapper.getTrackFormats(1).size());

        // The controller tags every page call with p1, so the recorded calls read as the method
        // name, then p1, then the payload.
        TrackSelectionController tracks = new TrackSelectionController(player, record(PlayerControls.class, pageCalls, config), "p1");
        tracks.addCaptionTracks(new ArrayList<>(), wrapper.getTrackFormats(2), 0);
        tracks.sendCaptionList(tracks.captions, tracks.selectedCaptionIndex);
        assertTrue(pageCalls.get(pageCalls.size() - 1).startsWith("onSubtitlesTracks p1 [{"));
        // The text track's language code de is reported to the page by its display name.
        assertTrue(pageCalls.get(pageCalls.size() - 1).contains("German"));

        // Quality levels are built from the two video formats with playlist positions 0 and 1, so
        // selectTrack(0, 1) below names the second one, high.
        for (int i = 0; i < 2; i++) {
            Format f = wrapper.getTrackFormats(0).get(i);
            tracks.qualityLevels.add(QualityLevelFactory.constructSimpleQualityLevel(f.width, f.height, f.bitrate));
            tracks.qualityLevels.get(i).setPlaylistPosition(i);
        }
        tracks.selectTrack(0, 1);
        // idle(0) lets any work posted by the selection run before the engine's video format is
        // read.
        idle(0);
        assertSame(high, wrapper.exoPlayer.getVideoFormat());
        // The page hears onQualityChanged first and onVisualQuality last.
        assertTrue(pageCalls.get(pageCalls.size() - 1).startsWith("onVisualQuality p1 false"));
        assertTrue(pageCalls.get(pageCalls.size() - 2).startsWith("onQualityChanged p1"));

        tracks.selectTrack(1, 1);
        // Audio index 1 maps to renderer 1, group 1, track 0. Each audio format sits in its own
        // group, so the index picks the group.
        assertOverride(wrapper, 1, 1, 0);
        assertTrue(pageCalls.get(pageCalls.size() - 1).startsWith("onAudioTrackChanged p1"));
        tracks.selectTrack(0, 0);
        assertSame(low, wrapper.exoPlayer.getVideoFormat());

        // The tracks' metadata, as the provider keeps it, once the audio choice is back with the engine (-1)
        player.getEvents().addPlayerStateListener(new MetadataTracker(player, record(PlayerControls.class, pageCalls, config),
                null, null, "p1"));
        // With the MetadataTracker listening, this selection makes the page get logMetadata just
        // before onAudioTrackChanged.
        tracks.selectTrack(1, -1);
        assertTrue(pageCalls.get(pageCalls.size() - 2).startsWith("logMetadata p1"));
        assertTrue(pageCalls.get(pageCalls.size() - 1).startsWith("onAudioTrackChanged p1"));
    }

    /**
     * HLS is described with audio only and MP4 with video only, so each setTrackSelection targets
     * a renderer with no tracks. The test passes when no error is reported and the last state is
     * READY.
     */
    @Test
    public void selectingATrackOfAKindTheStreamLacksKeepsPlaying() {
        StandInMedia.describe(HLS).audio(new Format("a1", null, "en", "audio/mp4a-latm", -1, -1, 128_000));
        StandInMedia.describe(MP4).video(new Format("v1", null, null, "video/avc", 640, 360, 800_000));
        load(HLS, true, 0);
        player.setTrackSelection(0, 0);
        controller.release(true);
        load(MP4, true, 0);
        player.setTrackSelection(1, 0);
        idle(100);
        assertTrue(errors.isEmpty());
        assertEquals(Player.STATE_READY, (int) states.get(states.size() - 1));
    }

    @Test
    public void protectedItemUsesTheAppsDrmCallback() throws Exception {
        List<byte[]> keyRequests = new ArrayList<>();
        List<UUID> schemes = new ArrayList<>();
        PlaylistItem item = new PlaylistItem(HLS);
        MediaDrmCallback app = new MediaDrmCallback() {
            @Override
            public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
                return new byte[0];
            }

            @Override
            public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) {
                schemes.add(uuid);
                keyRequests.add(request.getData());
                return new byte[]{42};
            }
        };
        item.setMediaDrmCallback(app);
        // Reassigns the field the model proxy reads, so the controller finds this item, with the
        // app's DRM callback, in the playlist.
        config = new PlayerConfig.Builder().playlist(Collections.singletonList(item)).build();
        // The bytes given to protectedBy arrive as the data of the key request, as the assert on
        // keyRequests checks.
        StandInMedia.describe(HLS).protectedBy(new byte[]{1, 2, 3}).duration(5_000);
        load(HLS, true, 0);
        // Exactly one key request was made, and it was for the Widevine scheme.
        assertEquals(Collections.singletonList(DefaultDrmSessionManager.WIDEVINE_UUID), schemes);
        assertArrayEquals(new byte[]{1, 2, 3}, keyRequests.get(0));
        assertEquals(Player.STATE_READY, (int) states.get(states.size() - 1));
        assertTrue(errors.isEmpty());

        // The proxy's listener gets the app's licence response
        List<byte[]> results = new ArrayList<>();
        // ProxyDrmCallback forwards the key request to the app's callback and passes that
        // callback's response, the {42} returned above, to its listener.
        new ProxyDrmCallback(app, (uuid, response) -> results.add(response))
                .executeKeyRequest(DefaultDrmSessionManager.WIDEVINE_UUID, () -> new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{42}, results.get(0));
    }

    @Test
    public void aTextureViewAttachedAgainGivesTheSurfaceOfItsNewTexture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        TextureViewOutput output = new TextureViewOutput(activity);
        root.addView(output);
        // As the view's first draw: a texture, and the listener told of it
        output.setSurfaceTexture(new SurfaceTexture(0));
        output.onSurfaceTextureAvailable(output.getSurfaceTexture(), 640, 360);
        // The first Surface, wrapping the first texture, is kept to compare against after the view
        // is attached again.
        Surface first = output.getSurface();
        root.removeView(output);
        // Removing the view leaves its old Surface invalid.
        assertFalse(first.isValid());

        root.addView(output);
        output.setSurfaceTexture(new SurfaceTexture(0));
        output.onSurfaceTextureAvailable(output.getSurfaceTexture(), 640, 360);
        // After reattaching with a new texture, getSurface gives a different Surface, and that
        // Surface is valid.
        assertNotSame(first, output.getSurface());
        assertTrue(output.getSurface().isValid());
    }

    @Test
    public void hlsProgramDateTimeAndDateRangeReachListenersAtTheirTime() throws Exception {
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // These are the epoch milliseconds of the playlist's first program date time. The date
        // range starts 3 s after it and the later program date time 12 s after it.
        long start = utc.parse("2024-01-01T00:00:00+0000").getTime();
        List<String> tags = Arrays.asList("#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00.000+0000", "#EXTINF:6.0,",
                "#EXT-X-DATERANGE:ID=\"ad1\",START-DATE=\"2024-01-01T00:00:03.000+0000\",PLANNED-DURATION=15",
                "#EXTINF:6.0,", "#EXTINF:6.0,", "#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:12.000+0000", "#EXTINF:6.0,");
        // The stream is 24 s long. The playlist start is start multiplied by 1000, and the tags
        // are the playlist's lines in order.
        StandInMedia.describe(HLS).duration(24_000)
                .manifest(new HlsManifest(new HlsMediaPlaylist(start * 1000, true, tags)));
        TimedMetadataDispatcher timedMetadata = new TimedMetadataDispatcher(NativePlaybackTest.<SeekEventType>dispatcher());
        List<InPlaylistTimedMetadataEvent> received = new ArrayList<>();
        // Every timed metadata event the dispatcher emits is appended here, in the order it is
        // emitted.
        timedMetadata.metadataListeners.add(received::add);
        // As the provider attaches each new player to the timed metadata dispatcher.
        controller.addPlayerEventListener(created -> {
            // Each new player is handed to the dispatcher as an ExoPlayerWrapper and subscribed to
            // timeline changes, as setUp's listener does for the state events.
            timedMetadata.player = (ExoPlayerWrapper) created;
            created.getEvents().addTimelineListener(timedMetadata);
        });

        load(HLS, true, 0);
        // The opening program date time is delivered as soon as the load has run, at playback time
        // 0.
        assertEquals(1, received.size());
        // At 2.9 s the date range, due 3 s after the first program date time, has not fired. After
        // 200 ms more, at 3.1 s, it has.
        idle(2_900);
        assertEquals(1, received.size());
        idle(200);
        DateRangeEvent range = (DateRangeEvent) received.get(1);
        assertEquals("ad1", range.getId());
        assertEquals(15, range.getDuration(), 0);
        // Another 9 s brings playback to 12.1 s, past the second program date time, whose event
        // carries start plus 12,000 ms.
        idle(9_000);
        assertEquals(start + 12_000, ((ProgramDateTimeEvent) received.get(2)).getProgramDateTime().getTime());
        // The first event received has the program date time type, so the order is date time, date
        // range, date time.
        assertEquals(InPlaylistTimedMetadataEvent.MetadataType.PROGRAM_DATE_TIME, received.get(0).getMetadataType());
    }
}
