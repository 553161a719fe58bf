package com.longtailvideo.jwplayer.util;

import android.webkit.WebView;

/**
 * Evaluates a script in the page of a WebView; call it on the main thread.
 */
public final class WebViewUtil {

    public static void evaluateScript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
