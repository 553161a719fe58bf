/*
 * Keeps a reference to the last WebView added to the watched container, through the
 * hierarchy-listener callbacks, so that it can later be removed on request. If other code removes
 * that WebView, the reference is cleared.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Watches a container for an added WebView so that it can later be detached from that container.
 */
public final class AdContainerProvider implements ViewGroup.OnHierarchyChangeListener {
    private final ViewGroup container;
    /**
     * Null until a WebView is added, and null again once that WebView is removed.
     */
    private WebView webView;

    public AdContainerProvider(ViewGroup container) {
        this.container = container;
    }

    public final void detachWebView() {
        if (this.webView != null) {
            // When this object is the container's hierarchy listener, removeView calls back
            // onChildViewRemoved, which clears webView.
            this.container.removeView(this.webView);
        }
    }

    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // On API 16 the added WebView is switched to software layer rendering.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            this.webView = (WebView) child;
        }
    }

    public final void onChildViewRemoved(View parent, View child) {
        // Removing any other child leaves the reference alone.
        if (child == this.webView) {
            this.webView = null;
        }
    }
}
