/*
 * Single static helper that picks how a script is run from the device's API level.
 */
package com.longtailvideo.jwplayer.util;

import android.os.Build;
import android.webkit.WebView;

/**
 * Evaluates scripts in a WebView.
 */
public final class WebViewUtils {

    /**
     * Evaluates the script in the page loaded in the web view; below KitKat it goes through a
     * javascript: URL.
     *
     * @param webView the web view
     * @param script  the script
     */
    public static void evaluate(WebView webView, String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The null callback discards the script's result; like every WebView call, this must
            // run on the UI thread.
            webView.evaluateJavascript(script, null);
        } else {
            // The older path has no way to return a result at all.
            webView.loadUrl("javascript:" + script);
        }
    }
}
