/*
 * Locates, prepares and serves the player's web core from one process-wide instance. The first
 * registerListeners call starts FirstRunTask, which copies packaged assets into the app files
 * directory; its callback then starts ManifestTask, which checks for updated core files. When the
 * file list arrives, the loader builds each registered player's container HTML, injects script,
 * style, key and analytics tags, and loads it into that player's WebView. Error bridges, update
 * listeners and manifest listeners are held by weak reference and told about copy or manifest
 * failures, manifest start and page-finished events. Each terminal callback clears firstRunTask so
 * a later registration starts the chain again.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.PlayerConstants;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.bridge.ErrorBridge;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.util.FileUtils;
import com.longtailvideo.jwplayer.utils.crypto.CipherUtil;
import com.longtailvideo.jwplayer.license.LicenseUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles asset copying and manifest fetching
 */
public final class CoreLoader implements ManifestTask.ManifestCallback, FirstRunTask.FirstRunCallback,
        InterceptingWebViewClient.PageFinishedListener {

    private static CoreLoader instance;

    /**
     * Get the singleton instance of the core loader
     * @param context Context used to initialize the core loader
     * @param version Version to fetch the manifest for
     * @return instance of the singleton core loader
     */
    public static synchronized CoreLoader getInstance(Context context, String version) {
        // The first call wins: later calls return the same instance and ignore their context and
        // version. Only the application context is stored, so the singleton does not keep the
        // caller's own context.
        if (instance == null) {
            instance = new CoreLoader(context.getApplicationContext(), version);
        }
        return instance;
    }

    private final Context context;
    private final String version;
    private final String baseDir;

    // Task handlers
    private FirstRunTask firstRunTask;
    private ManifestTask manifestTask;

    // Listeners
    private final List<WeakReference<WebPlayerController>> playerRefs;
    private final List<WeakReference<ErrorBridge>> playbackRefs;
    private final List<WeakReference<UpdateListener>> updateRefs;
    private final List<WeakReference<ManifestListener>> manifestRefs;

    private CoreLoader(Context context, String version) {
        this.context = context;
        this.version = version;
        updateRefs = new CopyOnWriteArrayList<>();
        playerRefs = new ArrayList<>();
        playbackRefs = new ArrayList<>();
        manifestRefs = new ArrayList<>();
        // Root folder for everything the loader writes: the live core sits in jw_core beneath it,
        // and temporary jw_tmp_ folders are created beside it.
        baseDir = context.getFilesDir() + "/jwplayer";
    }
    
    /**
     * Add listeners to the copier
     */
    public final void registerListeners(WebPlayerController player, ErrorBridge errorBridge, UpdateListener updateListener, ManifestListener manifestListener) {
        // Subscribes this loader to the player so that page-finished events from its WebView reach
        // onPageFinished.
        player.addListener(this);
        playerRefs.add(new WeakReference<>(player));
        playbackRefs.add(new WeakReference<>(errorBridge));
        updateRefs.add(new WeakReference<>(updateListener));
        manifestRefs.add(new WeakReference<>(manifestListener));

        // Kick off everything
        if (firstRunTask == null) {
            this.firstRunTask = new FirstRunTask(context, baseDir, version, this);
            this.firstRunTask.execute();
        }
    }

    /**
     * Removes listeners from the copier
     */
    public final void unregisterListeners(WebPlayerController player, ErrorBridge errorBridge, UpdateListener updateListener, ManifestListener manifestListener) {
        player.removeListener(this);
        // Matching is by identity on the referent; if a listener appears more than once the last
        // match is removed. When nothing matches, the reference stays null and remove has nothing
        // to remove.
        WeakReference<WebPlayerController> playerRef = null;
        for(WeakReference<WebPlayerController> listener : playerRefs) {
            if (listener.get() == player) {
                playerRef = listener;
            }
        }
        playerRefs.remove(playerRef);

        WeakReference<ErrorBridge> errorRef = null;
        for(WeakReference<ErrorBridge> listener : playbackRefs) {
            if (listener.get() == errorBridge) {
                errorRef = listener;
            }
        }
        playbackRefs.remove(errorRef);

        WeakReference<UpdateListener> updateRef = null;
        for(WeakReference<UpdateListener> listener : updateRefs) {
            if (listener.get() == updateListener) {
                updateRef = listener;
            }
        }
        updateRefs.remove(updateRef);

        WeakReference<ManifestListener> manifestRef = null;
        for(WeakReference<ManifestListener> listener : manifestRefs) {
            if (listener.get() == manifestListener) {
                manifestRef = listener;
            }
        }
        manifestRefs.remove(manifestRef);
    }

    // Region: Callbacks

    /**
     * Handles post file copy, starts the manifest fetch request
     */
    @Override
    public final void onCopyComplete(byte flags) {
        // The manifest URL is derived from the SDK version passed to getInstance. The copy flags
        // are handed on so ManifestTask can add its own bits to them.
        String manifest = "https://cdn.example/android/#SDK_VERSION#/manifest".replace("#SDK_VERSION#", version);
        String dest = baseDir + "/jw_core";
        manifestTask = new ManifestTask(context, manifest, dest, this, flags);
        this.manifestTask.execute();
    }

    @Override
    public final void onCopyError(StatusResult result) {
        // A failed copy is reported both to the player error bridges and to the manifest
        // listeners. Clearing firstRunTask lets the next registration retry the copy.
        for (WeakReference<ErrorBridge> weakErrorBridge : playbackRefs) {
            ErrorBridge eb = weakErrorBridge.get();
            if (eb != null) {
                eb.sendError(result.message);
            }
        }
        this.notifyError(result);
        firstRunTask = null;
    }

    @Override
    public final void onManifestLoaded(List<String> files, byte flags) {
        // Load the player on the webview when the manifest check is complete
        for (WeakReference<WebPlayerController> weakPlayer : playerRefs) {
            WebPlayerController controller = weakPlayer.get();
            if (controller != null) {
                // Each controller's core path is rebuilt from its own context, and it matches
                // baseDir plus jw_core. The base URL ends with that path, so relative src and href
                // values in the page resolve inside the core folder.
                String corePath = controller.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
                String baseUrl = "https://intercept.jw/" + corePath + "/";
                String licenseKey = LicenseUtil.getLicenseKey(controller.context);
                String html;
                // The debug container is used on KitKat or later when FLAG_FALSE is set or the
                // build is not a release build; otherwise the regular container is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (PlayerConstants.FLAG_FALSE || !PlayerConstants.RELEASE_BUILD)) {
                    html = FileUtils.readFile(new File(corePath + "/jwplayer_container_debug.html"));
                } else {
                    html = FileUtils.readFile(new File(corePath + "/jwplayer_container.html"));
                }

                // Files that are added to the page as scripts
                List<String> scripts = new ArrayList<>();
                scripts.add("mobile_workarounds.js");
                scripts.add("jwplayer.js");
                scripts.add("jwplayer.compatibility.js");
                scripts.add("controlbar.js");
                scripts.add("html5_provider_mobile.js");
                scripts.add("native-intersection-observer.js");
                scripts.add("native-playlistItem-callback.js");

                // Below Lollipop the polyfill is inlined first, so it appears before every script
                // tag taken from the manifest.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String polyfill = FileUtils.readFile(new File(corePath + "/polyfills.parseFromString.js"));
                    html = html.replace("</head>", "<script>" + polyfill + "</script></head>");
                }
                // Every insert goes just before the closing head tag, so tags keep the manifest
                // order. For example, files [jwplayer.js, skin.css] give a script tag for
                // jwplayer.js and then a stylesheet link to css/skin.css.
                for (String file : files) {
                    if (scripts.contains(file)) {
                        html = html.replace("</head>",
                                "<script type=\"text/javascript\" src=\"" + file + "\"></script></head>");
                    } else if (file.endsWith(".css")) {
                        html = html.replace("</head>",
                                "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/" + file + "\" /></head>");
                    }
                    // Every manifest file is allowed, including ones that get no tag. Stylesheets
                    // are allowed under the css subfolder, where ManifestTask stores them.
                    controller.assetCache.allowUrl(corePath + "/" + (file.endsWith(".css") ? "css/" + file : file));
                }

                // The stored license key is decrypted with the provider's decryption key and
                // re-encrypted with its encryption key, then Base64-encoded without line breaks
                // for the page.
                byte[] encodedKey = CipherUtil.encrypt(
                        CipherUtil.decrypt(licenseKey, controller.keyProvider.getDecryptionKey()),
                        controller.keyProvider.getEncryptionKey());
                // These tags are appended after the manifest scripts, in this order: the key, the
                // analytics values from device info, the pings script and finally the style rule.
                String page = html.replace("</head>",
                        "<script>jwplayer.key='"
                                + (encodedKey == null ? null : Base64.encodeToString(encodedKey, Base64.NO_WRAP))
                                + "';</script></head>")
                        .replace("</head>",
                                "<script>analyticsValues=" + controller.deviceInfo.toJson().toString()
                                        + ";</script></head>")
                        .replace("</head>", "<script type=\"text/javascript\" src=\"jw_pings.js\"></script></head>")
                        .replace("</head>", "<style> .force-controls-off {display: none !important;} </style></head>");
                controller.webView.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", "about:blank");
            }
        }

        // Tell listeners to start updating
        for (WeakReference<ManifestListener> weakListener : manifestRefs) {
            ManifestListener listener = weakListener.get();
            if (listener != null) {
                listener.onManifestStart(flags);
            }
        }
        // Clearing the task marks this run finished, so the next registerListeners call starts a
        // fresh first-run check.
        firstRunTask = null;
    }

    @Override
    public final void onManifestError(StatusResult result) {
        // Send errors up to the player
        for (WeakReference<ErrorBridge> weakErrorBridge : playbackRefs) {
            ErrorBridge eb = weakErrorBridge.get();
            if (eb != null) {
                eb.sendError(result.message);
            }
        }

        // Update listeners aren't notified of failures, but manifest listeners are
        this.notifyError(result);
        firstRunTask = null;
    }

    /**
     * Called for page loads of any player this loader is subscribed to, so update listeners may be
     * told more than once per run.
     */
    @Override
    public final void onPageFinished(WebView webView) {
        for (WeakReference<UpdateListener> weakListener : updateRefs) {
            UpdateListener listener = weakListener.get();
            if (listener != null) {
                listener.onUpdateFinished();
            }
        }
        firstRunTask = null;
    }

    /**
     * Only manifest listeners hear failures here; the error bridges are notified by the callers.
     */
    private void notifyError(StatusResult result) {
        for (WeakReference<CoreLoader.ManifestListener> weakListener : manifestRefs) {
            CoreLoader.ManifestListener listener = weakListener.get();
            if (listener != null) {
                listener.onManifestFailed(result);
            }
        }
    }

    // End Region

    public interface UpdateListener {
        void onUpdateFinished();
    }

    public interface ManifestListener {
        void onManifestStart(byte flags);
        void onManifestFailed(StatusResult result);
    }
}
