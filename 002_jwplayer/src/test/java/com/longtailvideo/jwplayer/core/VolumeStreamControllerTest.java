/*
 * Checks that a VolumeStreamController listening to the first state set of the handlers built on a
 * WebView switches the activity's volume keys. An advertising BEFORE_PLAY from the page should
 * point them at STREAM_MUSIC, and a playback PAUSE or COMPLETE should point them back at
 * USE_DEFAULT_STREAM_TYPE. Each page event goes through the bridge object registered on the
 * WebView. The main looper is then drained so the handled event is visible before the assertion.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.events.EventHandlerFactory;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The volume keys of the player's activity control the media volume from the moment the page is
 * about to play until playback pauses or completes.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeStreamControllerTest {

    @Test
    public void volumeKeysControlTheMediaVolumeWhilePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        EventHandlerFactory.StateSet states = EventHandlerFactory.createHandlers(webView).firstStates;
        // The controller is not stored; the test sees it only through
        // activity.getVolumeControlStream().
        new VolumeStreamController(activity, states.playbackState, states.advertisingState);

        fromPage(webView, "AdvertisingEventHandler", AdvertisingEvent.BEFORE_PLAY, "{}");
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());

        fromPage(webView, "PlaybackEventHandler", VideoPlayerEvent.PAUSE, "{\"oldstate\":\"playing\"}");
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());

        // BEFORE_PLAY first switches back to music, so the COMPLETE assertion shows a real switch
        // rather than the value the pause left.
        fromPage(webView, "AdvertisingEventHandler", AdvertisingEvent.BEFORE_PLAY, "{}");
        fromPage(webView, "PlaybackEventHandler", VideoPlayerEvent.COMPLETE, "{}");
        assertEquals(AudioManager.USE_DEFAULT_STREAM_TYPE, activity.getVolumeControlStream());
    }

    /**
     * Sends the enum's ordinal with the raw JSON text to the bridge found under the given name.
     */
    private static void fromPage(WebView webView, String handler, Enum<?> type, String json) {
        ((EventBridge<?>) shadowOf(webView).getJavascriptInterface(handler)).onEvent(type.ordinal(), json);
        // Runs everything queued on the main looper so the assertion sees the handled event.
        ShadowLooper.idleMainLooper();
    }
}
