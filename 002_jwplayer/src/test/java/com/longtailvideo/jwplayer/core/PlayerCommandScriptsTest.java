package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerViewTest.RecordingWebView;
import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.license.License;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.List;

/**
 * The scripts that the player's parts write for the page beyond the public commands (cues,
 * triggers, viewability, the control bar, native events, the playlist item callback), run through
 * WebViewScriptExecutor once the page has reported its edition through LicenseBridge. The page's
 * reports come from the test; the licence gate is tested through JWPlayerView in JWPlayerViewTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PlayerCommandScriptsTest {

    private WebView webView;
    private WebViewScriptExecutor executor;
    private UiScriptBridge scripts;
    private ReadyEventDispatcher readyDispatcher;
    private LicenseBridge licenseBridge;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        webView = new WebView(context);
        executor = new WebViewScriptExecutor(context, webView);
        scripts = new UiScriptBridge(executor, new JsPlayerBridge(executor));
        readyDispatcher = new ReadyEventDispatcher();
        licenseBridge = new LicenseBridge(context, readyDispatcher);
        // What WebPlayerController does with the page's licence reports
        licenseBridge.callback = new LicenseBridge.LicenseCallback() {
            @Override
            public void onLicenseStored(License license) {
                executor.license = license;
            }

            @Override
            public void onLicenseReady() {
                executor.ready = true;
                LicenseRegistry queue = executor.pendingQueue;
                for (LicenseEntry entry : queue.entries) {
                    queue.owner.evaluateScript(entry.name, entry.enabled, true, entry.licenses);
                }
                queue.entries.clear();
            }
        };
    }

    private List<String> evaluated() {
        shadowOf(Looper.getMainLooper()).idle();
        RecordingWebView shadow = Shadow.extract(webView);
        return shadow.scripts;
    }

    /** The page stores its key information, then reports ready. */
    private void pageReports(String edition) {
        licenseBridge.storeKeyInformation(edition, "token", -1);
        readyDispatcher.dispatch(ReadyEventType.READY,
                readyDispatcher.listenersByType.get(ReadyEventType.READY.ordinal()), new ReadyEvent(1));
    }

    @Test
    public void eachCommandGroupWritesTheScriptThePageExpects() {
        pageReports("enterprise");
        JsBridge api = scripts.getApi();
        api.setCues2(Arrays.asList(10.4f));
        api.trigger2("'cast'", "{ active: true }");
        api.setViewable2(false);
        scripts.setControlBarVisible(false);
        new WebEventBridge(scripts).sendCastingChanged("provider1", true);
        PlaylistItemCallbackController callbacks = new PlaylistItemCallbackController(webView, api);
        callbacks.callback = (decision, item, index) -> decision.modify(item);
        callbacks.onPlaylistItemCallbackInvoked("{\"file\":\"https://cdn.test/a%20b.mp4\"}", 1);
        callbacks.reset();

        List<String> page = evaluated();
        assertEquals(Arrays.asList("playerInstance.setCues([{\"begin\":10,\"text\":\"Advertisement\"}]);",
                "playerInstance.trigger('cast', { active: true });",
                "setViewable(false);",
                "document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');",
                "jwTriggerEvent('castingChanged', 'provider1', true);"), page.subList(0, 5));
        // A replacement item keeps its percent-encoded URL
        assertTrue(page.get(5), page.get(5).startsWith("resolvePromiseWithReplacement({")
                && page.get(5).contains("a%20b.mp4"));
        assertEquals("clearPlaylistItemCallback()", page.get(6));
        assertEquals(7, page.size());
    }
}
