/*
 * Drives the event handlers that EventHandlerFactory.createHandlers registers on a WebView by
 * calling each named bridge with an event ordinal and JSON, then checks what reaches listeners on
 * the second state set. deliver adds one listener, sends one event and returns the single event
 * recorded, so each group's parsing is checked field by field. Further tests cover three cases:
 * the playback dispatcher's filtering during an ima_dai ad break, error events picking up an
 * exception stored in the playback handler's ErrorRegistry, and malformed JSON being dropped. All
 * listeners append to the one received list, which tests clear between steps.
 */
package com.longtailvideo.jwplayer.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.types.ControlBarEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.listeners.ListenerRegistry;
import com.longtailvideo.jwplayer.events.AdImpressionEvent;
import com.longtailvideo.jwplayer.events.AudioTracksEvent;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.CaptionsChangedEvent;
import com.longtailvideo.jwplayer.events.ControlsEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.LevelsEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.MuteEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.RelatedCloseEvent;
import com.longtailvideo.jwplayer.events.SharingClickEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.ViewableEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.EventListener;
import com.longtailvideo.jwplayer.events.listeners.RelatedPluginEvents;
import com.longtailvideo.jwplayer.events.listeners.SharingPluginEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Events as the web player sends them, through the bridges that createHandlers registers on a
 * WebView, to the listeners on the public (second) dispatcher set.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHandlerFactoryTest {
    private WebView webView;
    /**
     * The whole result of createHandlers, kept so a test can also reach a handler's internals such
     * as the playback error registry.
     */
    private EventHandlerFactory.HandlerBundle events;
    /**
     * The second state set, whose dispatchers every listener in this class is added to.
     */
    private EventHandlerFactory.StateSet pub;
    /**
     * Every listener appends here, so its size counts deliveries across all listeners registered
     * in the test.
     */
    private final List<Event> received = new ArrayList<>();

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        // Registers the bridges on this WebView; fromPage finds them again by name through the
        // Robolectric shadow.
        events = EventHandlerFactory.createHandlers(webView);
        pub = events.secondStates;
    }

    /** Calls the bridge registered under the name, as the bridge's script does, then runs the main looper. */
    private void fromPage(String handler, Enum<?> type, String json) {
        ((EventBridge<?>) shadowOf(webView).getJavascriptInterface(handler)).onEvent(type.ordinal(), json);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <E extends Event> E deliver(String handler, ListenerRegistry dispatcher, Enum type, EventListener listener, String json) {
        // Cleared first so the count below covers only the event sent by this call.
        received.clear();
        // The raw ListenerRegistry and Enum types let one helper serve every group; listeners are
        // never removed, so each type registered earlier in the same test keeps its listener.
        dispatcher.addListener(type, listener);
        fromPage(handler, type, json);
        // Exactly one event must arrive, so a dropped and a doubled delivery both fail, with the
        // handler name and type in the message.
        assertEquals(handler + " " + type, 1, received.size());
        // The cast is unchecked, so an event of the wrong class fails at the caller's assignment,
        // not here.
        return (E) received.get(0);
    }

    @Test
    public void eachGroupReachesTheListenerOfItsPublicDispatcher() {
        // The JSON values vast and pre come back as AdSource.VAST and AdPosition.PRE, while tag
        // and adtitle pass through unchanged.
        AdImpressionEvent impression = deliver("AdvertisingEventHandler", pub.advertisingState, AdvertisingEvent.AD_IMPRESSION,
                (AdvertisingEvents.OnAdImpressionListener) received::add, "{\"tag\":\"https://ads.test/vast.xml\",\"client\":\"vast\",\"adposition\":\"pre\",\"adtitle\":\"Spot\"}");
        assertEquals("https://ads.test/vast.xml", impression.getTag());
        assertEquals(AdSource.VAST, impression.getClient());
        assertEquals(AdPosition.PRE, impression.getAdPosition());
        assertEquals("Spot", impression.getAdTitle());

        // The nested item object becomes a playlist item whose title is read back, alongside index
        // 1.
        PlaylistItemEvent item = deliver("PlaylistEventHandler", pub.playlistState, PlaylistEventType.PLAYLIST_ITEM,
                (VideoPlayerEvents.OnPlaylistItemListener) received::add, "{\"index\":1,\"item\":{\"title\":\"Second\",\"file\":\"https://cdn.test/b.mp4\"}}");
        assertEquals(1, item.getIndex());
        assertEquals("Second", item.getPlaylistItem().getTitle());

        // The oldstate string paused maps to PlayerState.PAUSED; newstate is sent but not checked.
        PlayEvent play = deliver("PlaybackEventHandler", pub.playbackState, VideoPlayerEvent.PLAY,
                (VideoPlayerEvents.OnPlayListener) received::add, "{\"oldstate\":\"paused\",\"newstate\":\"playing\"}");
        assertEquals(PlayerState.PAUSED, play.getOldState());

        // Two entries in tracks give two levels, and currentTrack 1 comes back as the current
        // track index.
        AudioTracksEvent audio = deliver("AudioEventHandler", pub.audioState, AudioEvent.AUDIO_TRACKS,
                (VideoPlayerEvents.OnAudioTracksListener) received::add, "{\"tracks\":[{\"name\":\"English\",\"language\":\"en\"},{\"name\":\"Deutsch\",\"language\":\"de\"}],\"currentTrack\":1}");
        assertEquals(2, audio.getLevels().size());
        assertEquals(1, audio.getCurrentTrackIndex());

        // bufferPercent 40 is read as an int and position 12.5 as a double, compared with zero
        // tolerance.
        BufferChangeEvent buffer = deliver("BufferEventHandler", pub.bufferState, BufferEventType.BUFFER_CHANGE,
                (VideoPlayerEvents.OnBufferChangeListener) received::add, "{\"bufferPercent\":40,\"position\":12.5,\"duration\":60}");
        assertEquals(40, buffer.getBufferPercent());
        assertEquals(12.5, buffer.getPosition(), 0);

        CaptionsChangedEvent captions = deliver("CaptionsEventHandler", pub.captionsState, CaptionsEvent.CAPTIONS_CHANGED,
                (VideoPlayerEvents.OnCaptionsChangedListener) received::add, "{\"track\":2}");
        assertEquals(2, captions.getCurrentTrack());

        ControlsEvent controls = deliver("ControlsEventHandler", pub.controlsState, ControlBarEventType.CONTROLS,
                (VideoPlayerEvents.OnControlsListener) received::add, "{\"controls\":true}");
        assertTrue(controls.getControls());

        // The bitrate sits inside metadata.video and is read back through getVideoBitrate; the
        // empty audio and id3 parts must still parse.
        MetaEvent meta = deliver("MetadataEventHandler", pub.metadataState, MetaEventType.META,
                (VideoPlayerEvents.OnMetaListener) received::add, "{\"metadata\":{\"video\":{\"bitrate\":800000},\"audio\":{},\"id3\":[]}}");
        assertEquals(800000, meta.getMetadata().getVideoBitrate());

        // The first level has only a label, so a level without bitrate or size must parse; the
        // second level's bitrate and currentQuality 1 are checked.
        LevelsEvent levels = deliver("QualityEventHandler", pub.qualityState, LevelsEventType.LEVELS,
                (VideoPlayerEvents.OnLevelsListener) received::add, "{\"levels\":[{\"label\":\"Auto\"},{\"label\":\"720p\",\"bitrate\":2500000,\"width\":1280,\"height\":720}],\"currentQuality\":1}");
        assertEquals(2, levels.getLevels().size());
        assertEquals(2500000, levels.getLevels().get(1).getBitrate());
        assertEquals(1, levels.getCurrentQualityIndex());

        // Related and sharing events carry only a method string, passed through as sent.
        RelatedCloseEvent related = deliver("RelatedEventHandler", pub.relatedState, RelatedEventType.RELATED_CLOSE,
                (RelatedPluginEvents.OnRelatedCloseListener) received::add, "{\"method\":\"interaction\"}");
        assertEquals("interaction", related.getMethod());

        SharingClickEvent sharing = deliver("SharingEventHandler", pub.sharingState, SharingEventType.SHARING_CLICK,
                (SharingPluginEvents.OnSharingClickListener) received::add, "{\"method\":\"email\"}");
        assertEquals("email", sharing.getMethod());

        // The seek group's bridge also carries TIME events; position 3.5 and duration 120 are
        // compared exactly.
        TimeEvent time = deliver("SeekEventHandler", pub.seekState, SeekEventType.TIME,
                (VideoPlayerEvents.OnTimeListener) received::add, "{\"position\":3.5,\"duration\":120}");
        assertEquals(3.5, time.getPosition(), 0);
        assertEquals(120, time.getDuration(), 0);

        // The viewable dispatcher passes only events that agree with the last visibility report.
        pub.viewabilityState.onVisibilityChanged(true);
        // Visibility was reported true just before, so viewable 1 agrees with it and arrives as
        // true.
        ViewableEvent viewable = deliver("ViewabilityEventHandler", pub.viewabilityState, ViewableEventType.VIEWABLE,
                (VideoPlayerEvents.OnViewableListener) received::add, "{\"viewable\":1}");
        assertTrue(viewable.getViewability());

        // The mute flag true is read back as a boolean.
        MuteEvent mute = deliver("VolumeEventHandler", pub.volumeState, MuteEventType.MUTE,
                (VideoPlayerEvents.OnMuteListener) received::add, "{\"mute\":true}");
        assertTrue(mute.getMute());

        // setupTime 250 is read back as a number compared with zero tolerance.
        ReadyEvent ready = deliver("GeneralEventHandler", pub.generalState, ReadyEventType.READY,
                (VideoPlayerEvents.OnReadyListener) received::add, "{\"setupTime\":250}");
        assertEquals(250, ready.getSetupTime(), 0);

        // The resize group's bridge carries the fullscreen event, with fullscreen true read back.
        FullscreenEvent fullscreen = deliver("ResizeEventHandler", pub.resizeState, FullscreenEventType.FULLSCREEN,
                (VideoPlayerEvents.OnFullscreenListener) received::add, "{\"fullscreen\":true}");
        assertTrue(fullscreen.getFullscreen());

        // An ad play whose state names no PlayerState is dropped, not thrown on the main thread.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_PLAY, "{\"creativetype\":\"video/mp4\",\"newstate\":\"loading\",\"oldstate\":\"paused\",\"tag\":\"t\"}");
    }

    @Test
    public void duringAnImaDaiBreakThePlaybackDispatcherPassesOnlyErrorsAndWarnings() {
        // PLAY and ERROR listeners on the public playback dispatcher show which playback events
        // pass while a break is open.
        pub.playbackState.addListener(VideoPlayerEvent.PLAY, (VideoPlayerEvents.OnPlayListener) received::add);
        pub.playbackState.addListener(VideoPlayerEvent.ERROR, (VideoPlayerEvents.OnErrorListener) received::add);
        // The same PLAY payload is sent in every phase, so only the break state differs.
        String play = "{\"oldstate\":\"buffering\"}";

        // A break of another client filters nothing.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_BREAK_START, "{\"client\":\"vast\",\"adposition\":\"mid\"}");
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, play);
        // The vast break let the PLAY through, so one event arrived.
        assertEquals(1, received.size());

        received.clear();
        // Once an ima_dai break starts, the PLAY is held back and only the ERROR arrives,
        // recognised by its message.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_BREAK_START, "{\"client\":\"ima_dai\",\"adposition\":\"mid\"}");
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, play);
        fromPage("PlaybackEventHandler", VideoPlayerEvent.ERROR, "{\"message\":\"stalled\"}");
        assertEquals(1, received.size());
        assertEquals("stalled", ((ErrorEvent) received.get(0)).getMessage());

        received.clear();
        // Ending the ima_dai break lifts the filter, so the next PLAY is recorded again.
        fromPage("AdvertisingEventHandler", AdvertisingEvent.AD_BREAK_END, "{\"client\":\"ima_dai\",\"adposition\":\"mid\"}");
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, play);
        assertTrue(received.get(0) instanceof PlayEvent);
    }

    @Test
    public void anErrorCarriesTheExceptionLoggedUnderItsId() {
        pub.playbackState.addListener(VideoPlayerEvent.ERROR, (VideoPlayerEvents.OnErrorListener) received::add);
        // Logged natively as the player core does: stored under nextId, which goes to the page.
        ErrorRegistry registry = events.handlers.playback.errorRegistry;
        Exception logged = new IllegalStateException("decoder failed");
        // The exception is stored under the current nextId, and the post-increment gives the next
        // logged error a fresh key.
        registry.errors.put(registry.nextId, logged);
        String id = String.valueOf(registry.nextId++);

        // The first error names the stored id in exceptionIdentifier; the second carries no
        // identifier.
        fromPage("PlaybackEventHandler", VideoPlayerEvent.ERROR, "{\"message\":\"Cannot play\",\"exceptionIdentifier\":" + id + "}");
        fromPage("PlaybackEventHandler", VideoPlayerEvent.ERROR, "{\"message\":\"No id\"}");

        ErrorEvent withId = (ErrorEvent) received.get(0);
        assertEquals("Cannot play", withId.getMessage());
        // The event holds the very exception object stored, and the entry is gone from the
        // registry after delivery.
        assertSame(logged, withId.getException());
        assertFalse(registry.errors.containsKey(Integer.valueOf(id)));
        // An error without an identifier arrives with a null exception.
        assertNull(((ErrorEvent) received.get(1)).getException());
    }

    @Test
    public void malformedJsonIsDropped() {
        pub.playbackState.addListener(VideoPlayerEvent.PLAY, (VideoPlayerEvents.OnPlayListener) received::add);

        // The JSON stops after a key, so parsing fails and nothing reaches the listener, with no
        // exception escaping fromPage.
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, "{\"oldstate\":");
        assertTrue(received.isEmpty());

        // A well-formed event on the same bridge still arrives, so the failed parse left the
        // handler working.
        fromPage("PlaybackEventHandler", VideoPlayerEvent.PLAY, "{\"oldstate\":\"idle\"}");
        assertEquals(1, received.size());
    }
}
