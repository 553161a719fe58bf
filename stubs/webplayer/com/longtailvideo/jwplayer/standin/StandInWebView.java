// Stands in for the web player core: the page that CoreLoader loads runs the web player's scripts,
// which this project does not hold and which no WebView runs under Robolectric. This shadow of
// android.webkit.WebView (named in src/test/resources/robolectric.properties) is the WebView's
// behaviour in tests: a loaded page finishes loading (the WebViewClient's onPageFinished runs on
// the main looper), and every script evaluated in it goes to the page's StandInWebPlayer, which
// answers as the core would. Scripts evaluated while no page is loaded run nowhere.
package com.longtailvideo.jwplayer.standin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class StandInWebView extends ShadowWebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    @RealObject
    private WebView view;
    /** The loaded page; a new load replaces it, destroy drops it. */
    StandInWebPlayer page;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        StandInWebPlayer loading = new StandInWebPlayer(this, data);
        page = loading;
        handler.post(() -> {
            WebViewClient client = getWebViewClient();
            if (page == loading && client != null) {
                client.onPageFinished(view, baseUrl);
            }
        });
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        StandInWebPlayer current = page;
        if (current != null) {
            handler.post(() -> {
                if (page == current) {
                    current.run(script);
                }
            });
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        page = null;
    }
}
