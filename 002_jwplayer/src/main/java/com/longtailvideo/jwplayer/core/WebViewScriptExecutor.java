/*
 * Runs JavaScript in a WebView on the main thread, holding back some scripts until the page is
 * ready and dropping any whose features the license edition rejects. A script that arrives with
 * enqueue set while ready is false is stored in pendingQueue. Otherwise it is checked and posted
 * at once. ready and license are package-private and not assigned in this class, and license must
 * be non-null before any script takes the immediate path.
 */
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.license.License;
import com.longtailvideo.jwplayer.license.validation.FeatureType;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;
import com.longtailvideo.jwplayer.util.WebViewUtils;

public final class WebViewScriptExecutor extends EventSender {
    private final Context context;
    private final WebView webView;
    private final Handler handler;
    final LicenseRegistry pendingQueue;
    License license;
    boolean ready;

    public WebViewScriptExecutor(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        // Evaluation is always posted to the main looper, so callers may be on any thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingQueue = new LicenseRegistry(this);
    }

    @Override
    public final void evaluateScript(String script, boolean execute, boolean enqueue,
            FeatureType... features) {
        if (!ready && enqueue) {
            pendingQueue.entries.add(new LicenseEntry(script, execute, features));
        }
        else {
            LicenseEdition edition = license.edition;
            // The NONE edition skips checks. Otherwise, a single rejected feature drops the whole
            // script without any report.
            if (edition != LicenseEdition.NONE) {
                for (FeatureType feature : features) {
                    if (!LicenseValidator.checkEdition(context, feature, edition)) {
                        return;
                    }
                }
            }
            handler.post(() -> WebViewUtils.evaluate(webView, script));
        }
    }

    public final void enqueueScript(String script, FeatureType... features) {
        pendingQueue.startEntry(script, features);
    }
}
