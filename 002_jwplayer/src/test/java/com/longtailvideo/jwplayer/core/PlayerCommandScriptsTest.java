package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Player commands travel as scripts through WebViewScriptExecutor, gated by the licence edition
 * that the page reports through LicenseBridge. The page's reports come from the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerCommandScriptsTest.RecordingWebView.class)
public class PlayerCommandScriptsTest {

    /** Records every script the WebView evaluates. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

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
        // What WebPlayerController (not in the build yet) does with the page's licence reports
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
    public void commandsIssuedBeforeReadyAreQueuedAndRunOnceTheEditionAllowsThem() {
        scripts.getApi().play2();
        scripts.getApi().playAd2(new String[]{"https://ads.test/vast.xml"});
        assertEquals(0, evaluated().size());

        pageReports("ads");

        assertEquals(LicenseEdition.LEGACY_ADS, executor.license.edition);
        assertEquals(Arrays.asList("playerInstance.play(true);",
                "playerInstance.playAd([\"https:\\/\\/ads.test\\/vast.xml\"]);"), evaluated());
    }

    @Test
    public void commandWhoseFeatureTheEditionDoesNotAllowNeverReachesTheWebView() {
        pageReports("free");

        scripts.getApi().playAd2(new String[]{"https://ads.test/vast.xml"});
        scripts.getApi().pause2();

        assertEquals(Arrays.asList("playerInstance.pause(true);"), evaluated());
    }

    @Test
    public void eachCommandGroupWritesTheScriptThePageExpects() {
        pageReports("enterprise");
        JsBridge api = scripts.getApi();
        api.seek2(12.5);
        api.setMute2(true);
        api.playlistItem2(2);
        api.setCurrentQuality2(1);
        api.setCues2(Arrays.asList(10.4f));
        api.trigger2("'cast'", "{ active: true }");
        api.setViewable2(false);
        scripts.setRelatedOpen(true);
        scripts.setControlBarVisible(false);
        new WebEventBridge(scripts).sendCastingChanged("provider1", true);
        PlaylistItemCallbackController callbacks = new PlaylistItemCallbackController(webView, api);
        callbacks.callback = (decision, item, index) -> decision.modify(item);
        callbacks.onPlaylistItemCallbackInvoked("{\"file\":\"https://cdn.test/a%20b.mp4\"}", 1);
        callbacks.reset();

        List<String> page = evaluated();
        assertEquals(Arrays.asList("playerInstance.seek(12.5);",
                "playerInstance.setMute(true);",
                "playerInstance.playlistItem(2);",
                "playerInstance.setCurrentQuality(1);",
                "playerInstance.setCues([{\"begin\":10,\"text\":\"Advertisement\"}]);",
                "playerInstance.trigger('cast', { active: true });",
                "setViewable(false);",
                "var relatedPlugin = playerInstance.getPlugin('related');if (relatedPlugin) relatedPlugin.open();",
                "document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');",
                "jwTriggerEvent('castingChanged', 'provider1', true);"), page.subList(0, 10));
        // A replacement item keeps its percent-encoded URL
        assertTrue(page.get(10), page.get(10).startsWith("resolvePromiseWithReplacement({")
                && page.get(10).contains("a%20b.mp4"));
        assertEquals("clearPlaylistItemCallback()", page.get(11));
        assertEquals(12, page.size());
    }
}
