/*
 * Wraps a WebView so that loading and script calls are gated on a destroyed flag, and turns off
 * its over-scroll handling. Each load, post and evaluate override forwards to WebView only while
 * the flag is false. destroy() runs the real teardown first and then sets the flag. Other WebView
 * calls are not gated.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

/**
 * A wrapper class for {@link WebView} that won't allow calling it again once it's destroyed. Loading and script
 * calls made after {@link #destroy()} are silently ignored.
 */
public final class DestroyableWebView extends WebView {
    /**
     * Set only by destroy() and never reset, so once destroyed the view stays closed for every
     * gated call.
     */
    private boolean destroyed;

    public DestroyableWebView(Context context) {
        super(context);
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                      int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // super is never called, so no scroll change is computed through this path, and false
        // reports that no over-scroll took place.
        return false;
    }

    @Override
    public final void evaluateJavascript(String jsString, ValueCallback<String> callback) {
        if (!destroyed) {
            super.evaluateJavascript(jsString, callback);
        }
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!destroyed) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public final void loadUrl(String url) {
        if (!destroyed) {
            super.loadUrl(url);
        }
    }

    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        if (!destroyed) {
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!destroyed) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public final void postUrl(String url, byte[] postData) {
        if (!destroyed) {
            super.postUrl(url, postData);
        }
    }

    @Override
    public final void destroy() {
        // Not gated itself, so a second destroy() call still reaches WebView.destroy().
        super.destroy();
        destroyed = true;
    }
}
