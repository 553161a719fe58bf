/*
 * Checks that PlayerStateTracker keeps the player's state from events the page sends through the
 * JavaScript bridges. The bridges are the first state set that EventHandlerFactory registers on a
 * WebView. fromPage delivers each event as the page would, by handler name, enum ordinal and JSON,
 * then idles the main looper. The tests cover playback, seek, volume, fullscreen, playlist and
 * quality events, a new item clearing the last one's tracks and times, and ad completion for two
 * ad clients.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.events.EventHandlerFactory;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The player's state as the tracker keeps it from the events the page sends (the internal, first
 * dispatcher set, as PlayerInitializer wires it); JWPlayerView's getters read it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTrackerTest {
    private WebView webView;
    private PlayerStateTracker tracker;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        // The states whose handlers are registered on webView; the tracker reads these same
        // instances.
        EventHandlerFactory.StateSet s = EventHandlerFactory.createHandlers(webView).firstStates;
        // mute(false) sets the starting value, so the mute event below has a visible effect.
        PlayerConfig config = new PlayerConfig.Builder().file("https://cdn.test/a.mp4").mute(false).build();
        tracker = new PlayerStateTracker(s.playbackState, s.advertisingState, s.audioState, s.bufferState, s.captionsState,
                s.playlistState, s.qualityState, s.seekState, s.volumeState, s.controlsState, s.resizeState, config);
    }

    /**
     * The event type goes by its ordinal, as the page sends it, so the enum's order has to match
     * the page's numbering.
     */
    private void fromPage(String handler, Enum<?> type, String json) {
        ((EventBridge<?>) shadowOf(webView).getJavascriptInterface(handler)).onEvent(type.ordinal(), json);
        // Idling runs any work the bridge posted to the main looper before the assertions read the
        // tracker.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void followsThePlayerThroughThePagesEvents() {
        fromPage("PlaylistEventHandler", PlaylistEventType.PLAYLIST_ITEM, "{\"index\":1,\"item\":{\"title\":\"Second\",\"file\":\"https://cdn.test/b.mp4\"}}");
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, "{\"oldstate\":\"buffering\",\"newstate\":\"playing\"}");
        // Position and duration arrive in seconds and are kept as given, 3.5 and 120.
        fromPage("SeekEventHandler", SeekEventType.TIME, "{\"position\":3.5,\"duration\":120}");
        fromPage("VolumeEventHandler", MuteEventType.MUTE, "{\"mute\":true}");
        fromPage("ResizeEventHandler", FullscreenEventType.FULLSCREEN, "{\"fullscreen\":true}");

        assertEquals(1, tracker.getPlaylistIndex());
        // The tracker builds playlistItem from the item JSON in the event.
        assertEquals("Second", tracker.playlistItem.getTitle());
        assertEquals(PlayerState.PLAYING, tracker.getState());
        assertEquals(3.5, tracker.getPosition(), 0);
        assertEquals(120, tracker.duration, 0);
        assertTrue(tracker.isMuted());
        assertTrue(tracker.isFullscreen());

        // The PAUSE payload carries only oldstate, so PAUSED must come from the event type itself.
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PAUSE, "{\"oldstate\":\"playing\"}");
        assertEquals(PlayerState.PAUSED, tracker.getState());
    }

    @Test
    public void aNewItemClearsTheTracksAndTimesOfTheLastOne() {
        // Two levels with currentQuality 1 select the 720p level, index 1.
        fromPage("QualityEventHandler", LevelsEventType.LEVELS, "{\"levels\":[{\"label\":\"Auto\"},{\"label\":\"720p\"}],\"currentQuality\":1}");
        fromPage("SeekEventHandler", SeekEventType.TIME, "{\"position\":30,\"duration\":60}");
        assertEquals(1, tracker.qualityIndex);

        fromPage("PlaylistEventHandler", PlaylistEventType.PLAYLIST_ITEM, "{\"index\":0,\"item\":{\"file\":\"https://cdn.test/c.mp4\"}}");

        // Levels are cleared to null, not to an empty list.
        assertNull(tracker.levels);
        // -1 marks no selected quality, and position and duration go back to 0.
        assertEquals(-1, tracker.qualityIndex);
        assertEquals(0, tracker.getPosition(), 0);
        assertEquals(0, tracker.duration, 0);
    }

    @Test
    public void afterAnImaDaiAdTheContentKeepsPlaying() {
        // The same ad-play payload is used for both ads.
        String adPlay = "{\"creativetype\":\"video/mp4\",\"newstate\":\"playing\",\"oldstate\":\"buffering\",\"tag\":\"t\"}";
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_PLAY, adPlay);
        assertTrue(tracker.isAdPlaying());

        // After an ima_dai ad completes, the state returns to PLAYING.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_COMPLETE, "{\"client\":\"ima_dai\"}");
        assertFalse(tracker.isAdPlaying());
        assertEquals(PlayerState.PLAYING, tracker.getState());

        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_PLAY, adPlay);
        // A vast ad completing after the same ad play leaves the state at COMPLETE instead.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_COMPLETE, "{\"client\":\"vast\"}");
        assertEquals(PlayerState.COMPLETE, tracker.getState());
    }
}
