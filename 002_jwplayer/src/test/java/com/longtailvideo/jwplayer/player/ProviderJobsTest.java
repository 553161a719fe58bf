/*
 * Drives the native provider through a StartedPlayer built from a one-item MP4 playlist, with
 * StandInMedia describing each url's media. setUp routes the app's error, meta and event-message
 * listeners into started.events before any test calls started.setUp. Each test then plays,
 * advances simulated time with runFor, and reads back what arrived by event class. The tests cover
 * playback rate and pause, an engine error, in-stream emsg and ID3 metadata, and caption selection
 * mapped onto the engine's text track overrides.
 */
package com.longtailvideo.jwplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.StandInMedia;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.longtailvideo.jwplayer.StartedPlayer;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.metadata.PlayerController;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.EventMessageMetadataEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/**
 * The native provider as the page drives it in a started JWPlayerView: what the engine reports
 * (errors, timed metadata) reaches the page through WebPlayerController and the app's listeners,
 * and the page's commands reach the engine (play, pause and seek: WebPlayerJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    private static final String MP4 = "https://media.example/clip.mp4";

    private final PlayerConfig config = new PlayerConfig.Builder()
            .playlist(Collections.singletonList(new PlaylistItem.Builder().file(MP4).build())).build();
    private StartedPlayer started;

    @Before
    public void setUp() throws Exception {
        StandInMedia.reset();
        started = new StartedPlayer(config);
        // All three listeners append to the same started.events list, and received later picks out
        // the events of one class.
        started.player.addOnErrorListener(started.events::add);
        started.player.addOnMetaListener(started.events::add);
        started.player.addOnEventMessageMetadataListener(started.events::add);
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    @Test
    public void thePlaybackRateAndPauseReachTheEngine() {
        StandInMedia.describe(MP4).duration(10000);
        started.player.addOnPlaybackRateChangedListener(started.events::add);
        started.setUp(config);
        started.player.play();
        StartedPlayer.runFor(1000);
        started.player.setPlaybackRate(2);
        // After this second at rate 2 the position should be about 3 s: 1 s at rate 1 plus 2 s at
        // rate 2. The assert allows 0.3 s of slack.
        StartedPlayer.runFor(1000);

        // The listener gets the rate the engine reports
        assertEquals(Collections.singletonList(2f), started.received(Float.class));
        // The engine's clock runs twice as fast: a second of playback, then a second at double rate
        assertEquals(3, started.player.getPosition(), 0.3);
        double position = started.player.getPosition();
        started.player.pause();
        StartedPlayer.runFor(1000);
        // While paused the position must not move at all, hence a delta of 0.
        assertEquals(position, started.player.getPosition(), 0);
    }

    @Test
    public void anEngineErrorReachesThePageAndTheAppsErrorListener() {
        IOException notFound = new IOException("404");
        // Loading MP4 now fails with this IOException, which the engine reports as a source error
        // holding it.
        StandInMedia.describe(MP4).failWith(notFound);
        started.setUp(config);
        started.player.play();
        StartedPlayer.runFor(100);

        ErrorEvent error = started.received(ErrorEvent.class).get(0);
        // The page names the error by the provider and its kind, and hands back the engine's exception
        assertTrue(error.getMessage(), error.getMessage().startsWith("standin-native: "));
        assertEquals(ExoPlaybackException.TYPE_SOURCE, ((ExoPlaybackException) error.getException()).type);
        // The ErrorEvent hands back the same exception instance given to failWith.
        assertSame(notFound, ((ExoPlaybackException) error.getException()).getSourceException());
    }

    @Test
    public void anEmsgAndAnId3FrameInTheStreamReachTheirListeners() {
        EventMessage emsg = new EventMessage("urn:scte:scte35:2013:bin", "1", 3000, 7, new byte[]{1});
        TextInformationFrame title = new TextInformationFrame("TIT2", null, "Chapter 2");
        // One Metadata holding an emsg and an ID3 text frame is due at 500 ms of playback.
        StandInMedia.describe(MP4).duration(10000).metadataAt(500, new Metadata(emsg, title));
        started.setUp(config);
        started.player.play();
        StartedPlayer.runFor(400);
        // At 400 ms the metadata is not yet due, so nothing has arrived.
        assertTrue(started.received(MetaEvent.class).isEmpty());

        StartedPlayer.runFor(200);
        // At 600 ms both have arrived and playback is still running. The emsg goes to the
        // event-message listener and the ID3 frame to the meta listener, each as a one-item list.
        assertEquals(PlayerState.PLAYING, started.player.getState());
        assertEquals(Collections.singletonList(emsg),
                started.received(EventMessageMetadataEvent.class).get(0).getEventMessages());
        assertEquals(Collections.singletonList(title),
                started.received(MetaEvent.class).get(0).getMetadata().getId3Metadata());
    }

    @Test
    public void setCurrentCaptionsSelectsTheStreamsOwnTextTrack() throws Exception {
        String hls = "https://media.example/show.m3u8";
        // The stream has one video track and three text tracks: two WebVTT and one CEA-608.
        StandInMedia.describe(hls).duration(10000)
                .video(new Format("v1", null, null, "video/avc", 1280, 720, 2_400_000)).text(
                new Format("sub-nl", null, "nl", "text/vtt", -1, -1, -1),
                new Format("sub-de", "Deutsch SDH", "de", "text/vtt", -1, -1, -1),
                new Format("cc-1", "CC1", null, "application/cea-608", -1, -1, -1));
        started.player.addOnCaptionsChangedListener(started.events::add);
        started.setUp(new PlayerConfig.Builder()
                .playlist(Collections.singletonList(new PlaylistItem.Builder().file(hls).build())).build());
        started.player.play();
        StartedPlayer.runFor(500);
        // The engine is reached through the core's provider registered under ProviderType.WEB,
        // whose player field is the ExoPlayerWrapper.
        ExoPlayerWrapper engine = (ExoPlayerWrapper) ((PlayerController) started.core()
                .getProvider(ProviderType.WEB)).player;

        // The index is the one in the item's captions list, which holds the stream's text tracks
        started.player.setCurrentCaptions(2);
        StartedPlayer.runFor(100);
        // Caption index 2 becomes renderer 2, group 2, track 0, and index 1 below becomes group 1.
        // For these tracks the caption index and the text group index match.
        NativePlaybackTest.assertOverride(engine, 2, 2, 0);
        started.player.setCurrentCaptions(1);
        StartedPlayer.runFor(100);
        NativePlaybackTest.assertOverride(engine, 2, 1, 0);
        // CaptionsChangedEvent reports each new current track in call order: 2, then 1.
        assertEquals(Arrays.asList(2, 1), started.received(CaptionsChangedEvent.class).stream()
                .map(CaptionsChangedEvent::getCurrentTrack).collect(java.util.stream.Collectors.toList()));
    }
}
