package com.longtailvideo.jwplayer.core.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.core.bridge2.IntentWindowOpener;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;
import com.longtailvideo.jwplayer.util.WebViewUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands URLs the page navigates to over to a {@link WindowOpenHandler}, runs the license setup script once a page
 * has loaded, and serves whitelisted local resources that are requested through the intercept host.
 */
public final class InterceptingWebViewClient extends WebViewClient {
    /**
     * Used for the asset manager, the content resolver and the default IntentWindowOpener.
     */
    private final Context context;
    // Listeners for page load events.
    public final CopyOnWriteArraySet<PageFinishedListener> listeners;
    /**
     * Public and replaceable; if still null at the first navigation, shouldOverrideUrlLoading
     * fills it with an IntentWindowOpener.
     */
    public WindowOpenHandler windowOpenHandler;
    // URLs that are allowed to be resolved using the interception / fallback against the file system mechanic.
    private HashSet<String> allowedUrls = new HashSet<>();

    public InterceptingWebViewClient(Context context, PageFinishedListener listener) {
        this.context = context;
        this.listeners = new CopyOnWriteArraySet<>();
        // The constructor argument is added unchecked, so a null listener can sit in the set,
        // which is why onPageFinished skips nulls.
        this.listeners.add(listener);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        final String injectionScript =
                "var licenseInfo = {};" +
                        "licenseInfo.key = new jwplayer.utils.key(jwplayer.key);" +
                        "licenseInfo.edition = licenseInfo.key.edition();" +
                        "licenseInfo.token = licenseInfo.key.token();" +
                        "licenseInfo.expiration = licenseInfo.key.expiration();" +
                        "licenseInfo.expiration = licenseInfo.expiration == null ? -1 : licenseInfo.expiration.getTime();" +
                        "InitializationHandler.storeKeyInformation(licenseInfo.edition, licenseInfo.token, licenseInfo.expiration);" +
                        "InitializationHandler.storeWebplayerVersion(jwplayer.version);" +
                        "var playerInstance = jwplayer(\"container\");" +
                        "var sharingPlugin = null;" +
                        "var relatedPlugin = null;";

        // The script is handed to the view before any listener runs.
        WebViewUtils.evaluate(webView, injectionScript);
        // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener may add or remove
        // listeners during its callback.
        for (PageFinishedListener listener : this.listeners) {
            if (listener != null) {
                listener.onPageFinished(webView);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // From Lollipop on, the WebResourceRequest overload does the interception and its base
        // implementation forwards here; the version check keeps the same URL from being built
        // twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = this.buildInterceptResponse(url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        WebResourceResponse response = this.buildInterceptResponse(request.getUrl().toString());
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (windowOpenHandler == null) {
            windowOpenHandler = new IntentWindowOpener(context);
        }

        // Send the url to the handler.
        windowOpenHandler.openWindow(url);
        // Returning true stops the WebView from loading the URL itself, so every navigation leaves
        // the view.
        return true;
    }

    // Builds a response for a resource requested through the intercept host - asset://, content:// or file://.
    // Requests that are not whitelisted or cannot be opened get an empty 403 response.
    private WebResourceResponse buildInterceptResponse(String url) {
        String listenScheme = "https://intercept.jw/";
        int schemeLength = listenScheme.length();
        if (url.startsWith(listenScheme)) {
            String uriPath = url.substring(schemeLength);

            if (allowedUrls.contains(uriPath)) {
                try {
                    URI uri = (new URI("file:///android_asset/")).resolve(uriPath);
                    if (uri.getScheme().equals("asset")
                            && uri.getAuthority() != null && !uri.getAuthority().isEmpty()) {
                        String specificPart = "/" + uri.getSchemeSpecificPart();
                        uri = new URI("asset", specificPart, uri.getFragment());
                    }

                    if (uri.getScheme().equals("file") && uri.getPath().startsWith("/android_asset")) {
                        String assetSubPath = uri.getPath().substring("/android_asset".length());
                        uri = new URI("asset", assetSubPath, uri.getQuery(), uri.getFragment());
                    }

                    String scheme = uri.getScheme();
                    InputStream stream;
                    if ("asset".equals(scheme)) {
                        String assetPath = uri.getPath();
                        // AssetManager.open takes a path relative to the assets root, so the
                        // leading slash is dropped.
                        if (assetPath.startsWith("/")) {
                            assetPath = assetPath.substring(1);
                        }

                        stream = context.getAssets().open(assetPath);
                    } else if ("content".equals(scheme)) {
                        Uri contentUri = Uri.parse(uri.toString());
                        stream = context.getContentResolver().openInputStream(contentUri);
                    } else {
                        stream = uri.toURL().openStream();
                    }

                    // A content provider may return null, which falls through to the refusal
                    // below.
                    if (stream != null) {
                        String mimeType = "application/octet-stream";
                        MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                        // The extension is taken from the requested URL, not the resolved one;
                        // with no known mapping the type stays application/octet-stream.
                        String ext = MimeTypeMap.getFileExtensionFromUrl(url);

                        String mime = mimeMap.getMimeTypeFromExtension(ext);
                        if (mime != null) {
                            mimeType = mime;
                        }

                        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, "UTF-8", stream);
                        return resourceResponse;
                    }
                } catch (IOException | URISyntaxException e) {
                    // Open or parse failures are only logged and end in the same refusal as a path
                    // that is not whitelisted.
                    e.printStackTrace();
                }
            }

            InputStream fallbackStream = new ByteArrayInputStream(new byte[0]);
            // Before Lollipop the short constructor carries no status code, so the refusal there
            // is just an empty text/plain body.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new WebResourceResponse("text/plain", "UTF-8", 403,
                        "Resource not whitelisted", new HashMap<String, String>(), fallbackStream);
            } else {
                return new WebResourceResponse("text/plain", "UTF-8", fallbackStream);
            }
        }

        // Null lets the WebView load any URL outside the intercept prefix normally.
        return null;
    }

    /**
     * Compared exactly with the text after the intercept prefix; adding the same entry twice
     * changes nothing.
     */
    public final void allowUrl(String url) {
        this.allowedUrls.add(url);
    }

    public interface PageFinishedListener {
        void onPageFinished(WebView webView);
    }
}
