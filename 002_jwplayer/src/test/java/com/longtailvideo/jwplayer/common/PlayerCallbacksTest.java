/*
 * Checks what the page's analytics receive from the native side. The first test shows that events
 * reported through PlayerCallbacks before the page loads are kept. They are injected only after
 * InterceptingWebViewClient sees the page finish, and in the order they were reported. The second
 * test reads app and device facts from the analytics object of the setup block.
 */
package com.longtailvideo.jwplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.accessibility.CaptioningManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.configuration.LocalizationConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * What the page's analytics get from the native side: the app and device facts in the setup
 * block, and the events reported through the player's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsReportedBeforeThePageLoadsReachItOnceItHas() {
        List<String> scripts = new ArrayList<>();
        // evaluateJavascript only records each script, so the tests can check the order of
        // injected scripts without running any.
        WebView webView = new WebView(context) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        PlayerCallbacks callbacks = new PlayerCallbacks();
        // This event is reported before any client or page exists, so the reporter has to keep it.
        callbacks.reporter.report("se");
        InterceptingWebViewClient client = new InterceptingWebViewClient(context, callbacks);
        // Building the client alone injects nothing.
        assertTrue(scripts.isEmpty());

        // The finished load of the intercepted core URL is what sends the kept events.
        client.onPageFinished(webView, "https://intercept.jw/jw_core/");
        callbacks.reporter.report("se");

        // The licence glue comes first, then the kept event, then the one reported after the load.
        assertEquals(3, scripts.size());
        assertEquals("playerInstance.trigger('mobile-sdk-lt', {\"event\": \"se\"});", scripts.get(1));
        // The event reported after the load is sent at once, after the kept one.
        assertEquals("playerInstance.trigger('mobile-sdk-lt', {\"event\": \"se\"});", scripts.get(2));
    }

    @Test
    public void theSetupBlockCarriesTheAppAndDeviceFacts() throws Exception {
        // Enabling system captioning is what makes systemcaptions read 1 below.
        Shadows.shadowOf((CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE)).setEnabled(true);
        PlayerConfig config = new PlayerConfig.Builder().file("https://cdn.test/a.mp4").build();

        // The setup block is a JSON string, and analytics is one object inside it.
        JSONObject analytics = new JSONObject(config.toPlayerSetupBlock(DeviceInfoLoader.load(context),
                new LocalizationConfig(context))).getJSONObject("analytics");

        assertEquals(context.getPackageName(), analytics.getString("bundleId"));
        assertEquals(1, analytics.getInt("systemcaptions"));
        // Nothing in this test turns text-to-speech on, so it reads 0.
        assertEquals(0, analytics.getInt("texttospeech"));
        assertEquals(1, analytics.getInt("sdkplatform"));
    }
}
