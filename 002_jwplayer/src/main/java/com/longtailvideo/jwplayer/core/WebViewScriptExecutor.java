package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.license.LicenseKey;
import com.longtailvideo.jwplayer.license.access.LicenseEdition;
import com.longtailvideo.jwplayer.license.access.LicenseFeature;
import com.longtailvideo.jwplayer.license.access.LicenseStore;
import com.longtailvideo.jwplayer.util.WebViewScripts;

public final class WebViewScriptExecutor extends LicenseGroup {
    private final Context context;
    private final WebView webView;
    private final Handler handler;
    final LicenseRegistry pendingQueue;
    LicenseKey license;
    boolean ready;

    public WebViewScriptExecutor(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.handler = new Handler(Looper.getMainLooper());
        this.pendingQueue = new LicenseRegistry(this);
    }

    @Override
    public final void evaluateScript(String script, boolean execute, boolean enqueue,
            LicenseFeature... features) {
        if (!ready && enqueue) {
            pendingQueue.entries.add(new LicenseEntry(script, execute, features));
        }
        else {
            LicenseEdition edition = license.edition;
            if (edition != LicenseEdition.NONE) {
                for (LicenseFeature feature : features) {
                    if (!LicenseStore.isAllowed(context, feature, edition)) {
                        return;
                    }
                }
            }
            handler.post(() -> WebViewScripts.evaluate(webView, script));
        }
    }

    public final void enqueueScript(String script, LicenseFeature... features) {
        pendingQueue.startEntry(script, features);
    }
}
