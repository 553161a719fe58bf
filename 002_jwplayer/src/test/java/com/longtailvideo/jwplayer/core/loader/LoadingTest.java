/*
 * Runs the loader's AsyncTasks against the app's files directory. FirstRunTask copies packaged
 * player files into jwplayer/jw_core and stores the version. ManifestTask reads a file list from a
 * local HTTP server and downloads what it names. InterceptingWebViewClient serves only the files
 * allowed on it. Each task runs to completion and the main looper is then idled, so callbacks
 * reach the shared Recorder before the assertions; manifest tests start with a first run so the
 * core folder and local manifest exist.
 */
package com.longtailvideo.jwplayer.core.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PrefsStore;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The loader's jobs: the first run copies the packaged player files into the app's files (a
 * missing asset: JWPlayerViewTest), the manifest check keeps them up to date once a day, and the
 * WebView client serves the registered files to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * All player files sit under this folder; a first run leaves jw_core as its only entry.
     */
    private final String baseDir = context.getFilesDir() + "/jwplayer";
    private final String coreDir = baseDir + "/jw_core";
    private final Recorder recorder = new Recorder();
    /**
     * Null until a test starts a server, so stopServer stops only one that exists.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void firstRunCopiesAssetFoldersAndRecordsVersion() throws Exception {
        run(new FirstRunTask(context, baseDir, "1.0", recorder));

        // A first run reports flag value 1; the repeat with the same version reports 0.
        assertEquals(Byte.valueOf((byte) 1), recorder.copyFlags);
        assertTrue(FileUtils.readFile(new File(coreDir, "jwplayer_container.html")).contains("id=\"container\""));
        // The copied local manifest lists the container page; that list is what the callback gets
        // when the server can't be reached.
        assertTrue(FileUtils.readLines(new File(coreDir, "manifest")).contains("jwplayer_container.html"));
        // The version passed to the task is saved in the preferences under the key version.
        assertEquals("1.0", PrefsStore.getPref(context, "version"));
        assertArrayEquals(new String[]{"jw_core"}, new File(baseDir).list());

        // Same version and files in place: nothing is copied again
        run(new FirstRunTask(context, baseDir, "1.0", recorder));
        assertEquals(Byte.valueOf((byte) 0), recorder.copyFlags);
    }

    @Test
    public void manifestDownloadsNewerFileListOnceADay() throws Exception {
        run(new FirstRunTask(context, baseDir, "1.0", recorder));
        AtomicInteger manifestRequests = new AtomicInteger();
        String root = startServer();
        // The served list holds a comment line, a bare file name and an absolute URL; the expected
        // list shows the comment dropped and the URL reduced to its file name extra.js.
        serve("/android/1.0/manifest", "# core\njwplayer_container.html\n" + root + "/files/extra.js\n", manifestRequests);
        serve("/files/extra.js", "var extra = 1;", new AtomicInteger());

        run(new ManifestTask(context, root + "/android/1.0/manifest", coreDir, recorder, (byte) 1));

        assertNull(recorder.error);
        assertEquals(Arrays.asList("jwplayer_container.html", "extra.js"), recorder.files);
        assertEquals(1 | 2 | 4, recorder.manifestFlags);
        // The served script has no trailing newline, so the one expected here comes from how the
        // file is written or read; files named only by name stay in place.
        assertEquals("var extra = 1;\n", FileUtils.readFile(new File(coreDir, "extra.js")));
        assertTrue(new File(coreDir, "jwplayer_container.html").exists());

        // Within the day the server is not asked again and the downloaded list stays in use
        recorder.files = null;
        // Runs again with 0 as the last argument, after clearing the list the callback last got.
        run(new ManifestTask(context, root + "/android/1.0/manifest", coreDir, recorder, (byte) 0));
        // The server counted only the first request, yet the callback again gets the downloaded
        // list, now with flags 0.
        assertEquals(1, manifestRequests.get());
        assertEquals(Arrays.asList("jwplayer_container.html", "extra.js"), recorder.files);
        assertEquals(0, recorder.manifestFlags);
    }

    @Test
    public void unreachableServerKeepsLocalFileList() throws Exception {
        run(new FirstRunTask(context, baseDir, "1.0", recorder));
        int closedPort;
        // Port 0 binds any free loopback port; closing the socket at the end of the try leaves a
        // port nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }

        run(new ManifestTask(context, "http://127.0.0.1:" + closedPort + "/manifest", coreDir, recorder, (byte) 1));

        // A refused connection ends in code 2 with the string resource file_download_error as
        // message, and the callback still gets the local manifest's single file.
        assertEquals(2, recorder.error.code);
        assertEquals(context.getString(R.string.file_download_error), recorder.error.message);
        assertEquals(Collections.singletonList("jwplayer_container.html"), recorder.files);
        // No other folder appears and the copied files are left as they were.
        assertArrayEquals(new String[]{"jw_core"}, new File(baseDir).list());
        assertTrue(new File(coreDir, "jwplayer_container.html").exists());
    }

    @Test
    public void interceptorServesRegisteredFileOnly() throws Exception {
        run(new FirstRunTask(context, baseDir, "1.0", recorder));
        // Only allowUrl decides what is served; the manifest exists on disk in the same folder but
        // is not allowed.
        InterceptingWebViewClient client = new InterceptingWebViewClient(context, null);
        WebView webView = new WebView(context);
        client.allowUrl(coreDir + "/jwplayer_container.html");

        // The request URL is the intercept host followed by the file's absolute path, matching the
        // path passed to allowUrl.
        WebResourceResponse page = client.shouldInterceptRequest(webView,
                request("https://intercept.jw/" + coreDir + "/jwplayer_container.html"));
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).contains("id=\"container\""));

        WebResourceResponse refused = client.shouldInterceptRequest(webView,
                request("https://intercept.jw/" + coreDir + "/manifest"));
        // A file that is not allowed gets status 403 with an empty body.
        assertEquals(403, refused.getStatusCode());
        assertEquals("", read(refused.getData()));
    }

    private static void run(AsyncTask<Void, Void, ?> task) throws Exception {
        // get() blocks until the background work ends; idling then runs the result step posted to
        // the main looper, which calls the Recorder.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startServer() throws Exception {
        // Binds to loopback on a free port; the returned root uses the port actually chosen.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, String body, AtomicInteger requests) {
        // Every request on the path counts once and gets status 200 with the UTF-8 body and its
        // exact byte length.
        server.createContext(path, exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest request(String url) {
        // Only the URL varies; the rest describe a plain GET with no headers, not for the main
        // frame.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * One recorder serves both task types, so error holds whichever failure came last and files
     * the last manifest list.
     */
    private static final class Recorder implements FirstRunTask.FirstRunCallback, ManifestTask.ManifestCallback {
        /**
         * Boxed so it stays null until onCopyComplete runs, which makes a copy that never
         * completed fail the equality check.
         */
        Byte copyFlags;
        StatusResult error;
        List<String> files;
        byte manifestFlags;

        @Override
        public void onCopyComplete(byte flags) {
            copyFlags = flags;
        }

        @Override
        public void onCopyError(StatusResult result) {
            error = result;
        }

        @Override
        public void onManifestLoaded(List<String> manifestFiles, byte flags) {
            files = manifestFiles;
            manifestFlags = flags;
        }

        @Override
        public void onManifestError(StatusResult status) {
            error = status;
        }
    }
}
