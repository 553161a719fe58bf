/*
 * Runs under Robolectric with RecordingWebView in place of the WebView shadow, so every evaluated
 * script lands in a list the assertions read. The test plays the page by calling the JavaScript
 * interfaces the view registers (InitializationHandler, GeneralEventHandler, SDKRouter,
 * SDKPlaylistItemCallbackController). It then idles the main looper so that posted work runs
 * before each check. Private state is read by reflection, which ties the tests to the field names
 * corePlayer, scriptBridge and playerInstance.
 */
package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlaylistItemCallbackController;
import com.longtailvideo.jwplayer.core.PrefsStore;
import com.longtailvideo.jwplayer.core.ScriptBridge;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.bridge2.LicenseBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.player.PlaybackController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The start, as an app drives it: a JWPlayerView loads the container page into its WebView, the
 * setup script follows once the page has stored its licence, and the commands reach the page as
 * scripts, held until the page is ready and gated by the reported edition. The page's reports come
 * from the test, through the JavaScript interfaces the page would call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JWPlayerViewTest.RecordingWebView.class)
public class JWPlayerViewTest {
    private static final String FILE = "https://media.test/video.mp4";
    private static final String PLAY = "playerInstance.play(true);";
    /**
     * Inside the JSON array that playAd writes, each slash of the URL is escaped as \/.
     */
    private static final String PLAY_AD = "playerInstance.playAd([\"https:\\/\\/ads.test\\/vast.xml\"]);";

    /** Records every script the WebView evaluates; no page runs them (the test plays the page). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The script is recorded first, and the call still goes on to ShadowWebView so that
            // its own bookkeeping is unchanged.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * setup() drives the activity through create, start and resume, so every view is built in a
     * running activity; each test gets a new one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // Each test opens StartedPlayer here and closes it in tearDown, which JUnit runs even when
        // the test fails.
        StartedPlayer.prepareStart();
    }

    @After
    public void tearDown() throws Exception {
        StartedPlayer.close();
    }

    @Test
    public void viewFromConfigLoadsThePageThenSetsUpOnceTheLicenceIsStored() throws Exception {
        JWPlayerView view = new JWPlayerView(activity, new PlayerConfig.Builder().file(FILE).build());

        assertPageThenSetup(view);
    }

    @Test
    public void viewFromLayoutAttributesLoadsThePageThenSetsUpOnceTheLicenceIsStored() throws Exception {
        // Layout attributes take the place of a PlayerConfig; jw_mute, given as the string true,
        // must come out as a JSON boolean in the setup script.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.jw_file, FILE)
                .addAttribute(R.attr.jw_mute, "true")
                .build();
        JWPlayerView view = new JWPlayerView(activity, attrs);

        String setup = assertPageThenSetup(view);
        assertTrue(setup, setup.contains("\"mute\":true"));
    }

    /** A player whose page has loaded and reported the edition and ready, as the page would. */
    private JWPlayerView readyView(String edition) throws Exception {
        JWPlayerView view = new JWPlayerView(activity, new PlayerConfig.Builder().file(FILE).build());
        WebView webView = webView(view);
        // Same order as the page: loaded, licence stored, ready. Commands issued after this go
        // straight to the page.
        waitForPage(webView);
        storeLicence(webView, edition);
        pageReady(webView);
        return view;
    }

    private String assertPageThenSetup(JWPlayerView view) throws Exception {
        WebView webView = webView(view);
        ShadowWebView.LoadDataWithBaseURL page = waitForPage(webView);
        // The base URL is the intercept host followed by the absolute core path; since that path
        // starts with a slash, the expected URL has two slashes after the host.
        String core = activity.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core/";
        assertEquals("https://intercept.jw/" + core, page.baseUrl);
        // The page and its files come through the intercept host: no file URL page reaches other origins
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(page.data, page.data.contains("id=\"container\""));
        // No cipher keys ship with the code: the page gets no key
        assertTrue(page.data, page.data.contains("jwplayer.key='null'"));
        // Before onPageFinished the view shows a ProgressBar child.
        assertTrue(hasSpinner(view));
        ((InterceptingWebViewClient) shadowOf(webView).getWebViewClient()).onPageFinished(webView, page.baseUrl);
        idle();
        assertFalse("the spinner goes once the page has loaded", hasSpinner(view));
        // Page finished alone writes no setup; the setup waits for the licence.
        assertTrue(scripts(webView).stream().noneMatch(s -> s.startsWith("playerInstance.setup(")));

        storeLicence(webView, "enterprise");

        // Exactly one setup is expected: the page finishing and the licence arriving must not each
        // write one.
        List<String> setups = new ArrayList<>();
        for (String script : scripts(webView)) {
            if (script.startsWith("playerInstance.setup(")) {
                setups.add(script);
            }
        }
        assertEquals(1, setups.size());
        // The URL sits in JSON, so its slashes appear as \/ (https:\/\/media.test\/video.mp4).
        assertTrue(setups.get(0), setups.get(0).contains(FILE.replace("/", "\\/")));
        return setups.get(0);
    }

    @Test
    public void missingAssetReportsTheFirstRunErrorToTheAppsErrorListener() throws Exception {
        // Its assets come from AssetManager.getSystem, which holds none of the app's packaged
        // files, so the first-run copy fails. getApplicationContext returns the wrapper, so code
        // that reaches for the application context sees the same empty assets.
        Context noAssets = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return AssetManager.getSystem();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        JWPlayerView view = new JWPlayerView(noAssets, new PlayerConfig.Builder().file(FILE).build());
        List<ErrorEvent> errors = new ArrayList<>();
        // The listener is added right after construction and before idle, so the error posted
        // during the copy reaches it.
        view.addOnErrorListener(errors::add);

        // Runs the copy and the posted error delivery.
        idle();

        assertEquals(1, errors.size());
        assertEquals(activity.getString(R.string.first_run_file_copy_error), errors.get(0).getMessage());
        // A failed copy loads no page.
        assertNull(shadowOf(webView(view)).getLastLoadDataWithBaseURL());
        // Nothing is left half copied and no version is recorded, so the next start copies again
        assertEquals(0, new File(activity.getFilesDir(), "jwplayer").list().length);
        assertEquals("", PrefsStore.getPref(activity, "version"));
    }

    @Test
    public void eachPublicCommandReachesThePageAsItsScript() throws Exception {
        JWPlayerView view = readyView("enterprise");
        WebView webView = webView(view);

        // Each row pairs a command with the exact script it must write; a ready enterprise view
        // runs every row without queuing or gating.
        Object[][] table = {
                {(Consumer<JWPlayerView>) JWPlayerView::play, PLAY},
                {(Consumer<JWPlayerView>) JWPlayerView::pause, "playerInstance.pause(true);"},
                {(Consumer<JWPlayerView>) JWPlayerView::stop, "playerInstance.stop();"},
                {(Consumer<JWPlayerView>) v -> v.seek(30), "playerInstance.seek(0.0);"},
                {(Consumer<JWPlayerView>) v -> v.setMute(true), "playerInstance.setMute(true);"},
                {(Consumer<JWPlayerView>) JWPlayerView::next, "playerInstance.next();"},
                {(Consumer<JWPlayerView>) v -> v.playlistItem(1), "playerInstance.playlistItem(1);"},
                {(Consumer<JWPlayerView>) v -> v.setCurrentQuality(2), "playerInstance.setCurrentQuality(2);"},
                {(Consumer<JWPlayerView>) v -> v.setCurrentAudioTrack(1), "playerInstance.setCurrentAudioTrack(1);"},
                {(Consumer<JWPlayerView>) v -> v.setCurrentCaptions(1), "playerInstance.setCurrentCaptions(1);"},
                {(Consumer<JWPlayerView>) v -> v.setPlaybackRate(1.5f), "playerInstance.setPlaybackRate(1.5);"},
                {(Consumer<JWPlayerView>) v -> v.setFullscreen(true, true), "playerInstance.setFullscreen(true);"},
                {(Consumer<JWPlayerView>) v -> v.setControls(false), "playerInstance.setControls(false);"},
                {(Consumer<JWPlayerView>) v -> v.playAd("https://ads.test/vast.xml"), PLAY_AD},
                {(Consumer<JWPlayerView>) JWPlayerView::openRelatedOverlay,
                        "var relatedPlugin = playerInstance.getPlugin('related');if (relatedPlugin) relatedPlugin.open();"},
        };
        for (Object[] row : table) {
            // Clearing before each row means a match can come only from that row's command;
            // contains rather than equals tolerates other scripts the command also writes.
            scripts(webView).clear();
            @SuppressWarnings("unchecked")
            Consumer<JWPlayerView> command = (Consumer<JWPlayerView>) row[0];
            command.accept(view);
            assertTrue(row[1] + " in " + scripts(webView), scripts(webView).contains(row[1]));
        }
    }

    /** The scripts that the player's parts, rather than its public commands, write (castingChanged: CastTest). */
    @Test
    public void eachCommandGroupWritesTheScriptThePageExpects() throws Exception {
        JWPlayerView view = readyView("enterprise");
        WebView webView = webView(view);
        // scriptBridge is the writer the player's parts use; the calls below are checked in the
        // order they are made.
        ScriptBridge scripts = core(view).scriptBridge;
        // The app's callback answers by handing back the item unchanged, which still sends a
        // replacement to the page.
        view.setPlaylistItemCallbackListener((decision, item, index) -> decision.modify(item));
        scripts(webView).clear();

        // Worked example: a cue at 10.4 seconds comes out as begin 10 with the text Advertisement.
        scripts.getApi().setCues(Arrays.asList(10.4f));
        scripts.getApi().trigger("'cast'", "{ active: true }");
        scripts.getApi().setViewable(false);
        scripts.setControlBarVisible(false);
        // The page hands the next item to the app's callback, whose answer keeps its encoded URL
        ((PlaylistItemCallbackController) shadowOf(webView).getJavascriptInterface("SDKPlaylistItemCallbackController"))
                .onPlaylistItemCallbackInvoked("{\"file\":\"https://cdn.test/a%20b.mp4\"}", 1);
        // Removing the app's callback also tells the page, as the last expected script shows.
        view.removePlaylistItemCallbackListener();

        List<String> page = scripts(webView);
        // The first four scripts appear in the order their calls were made.
        assertEquals(Arrays.asList("playerInstance.setCues([{\"begin\":10,\"text\":\"Advertisement\"}]);",
                "playerInstance.trigger('cast', { active: true });",
                "setViewable(false);",
                "document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');"),
                page.subList(0, 4));
        // The %20 survives into the reply: the URL is not decoded on its way back to the page.
        assertTrue(page.get(4), page.get(4).startsWith("resolvePromiseWithReplacement({")
                && page.get(4).contains("a%20b.mp4"));
        assertEquals("clearPlaylistItemCallback()", page.get(5));
        // Six scripts in all, so these calls write nothing else.
        assertEquals(6, page.size());
    }

    @Test
    public void commandsIssuedBeforeReadyAreQueuedAndRunOnceTheEditionAllowsThem() throws Exception {
        JWPlayerView view = new JWPlayerView(activity, new PlayerConfig.Builder().file(FILE).build());
        WebView webView = webView(view);
        waitForPage(webView);
        // Before ready both commands are held and nothing is written.
        view.play();
        view.playAd("https://ads.test/vast.xml");
        assertFalse(scripts(webView).contains(PLAY));

        // "ads" is the legacy ads edition, which allows ads
        storeLicence(webView, "ads");
        pageReady(webView);

        assertEquals(LicenseEdition.LEGACY_ADS, core(view).getLicense().edition);
        List<String> scripts = scripts(webView);
        // Both scripts are present and in issue order: PLAY's index is non-negative and below
        // PLAY_AD's, which forces PLAY_AD to exist too.
        assertTrue(scripts.toString(), scripts.indexOf(PLAY) >= 0 && scripts.indexOf(PLAY) < scripts.indexOf(PLAY_AD));
    }

    @Test
    public void commandWhoseFeatureTheEditionDoesNotAllowNeverReachesTheWebView() throws Exception {
        JWPlayerView view = readyView("free");
        WebView webView = webView(view);

        // Under the free edition playAd is dropped, while pause, issued after it, still reaches
        // the page: gating applies per command and does not block what follows.
        view.playAd("https://ads.test/vast.xml");
        view.pause();

        assertFalse(scripts(webView).contains(PLAY_AD));
        assertTrue(scripts(webView).contains("playerInstance.pause(true);"));
    }

    @Test
    public void pauseAndDestroyStopTheEngine() throws Exception {
        JWPlayerView view = readyView("enterprise");
        WebView webView = webView(view);
        // The page asks the native provider to play the item from its own thread, as its provider
        // script would; the relay carries the calls to the main thread
        MediaProvider router = (MediaProvider) shadowOf(webView).getJavascriptInterface("SDKRouter");
        // A separate thread calls the provider as the page would; join makes sure both calls are
        // made before idle runs what they posted to the main thread.
        Thread page = new Thread(() -> {
            router.load("provider1", FILE, "mp4", "{\"file\":\"" + FILE + "\"}", "{}", false, 0, false, 1);
            router.play();
        });
        page.start();
        page.join();
        idle();
        PlaybackController engine = engine(view);
        // The load and play calls led to a native player.
        assertNotNull(engine.getPlayer());

        // With background audio the player goes on; without it, it is paused
        view.setBackgroundAudio(true);
        // The list is cleared before each onPause so only that pause's scripts are checked.
        scripts(webView).clear();
        view.onPause();
        assertFalse(scripts(webView).toString(), scripts(webView).contains("playerInstance.pause(true);"));
        // The view is resumed before the second pause, as an activity cycle would do.
        view.onResume();
        view.setBackgroundAudio(false);
        scripts(webView).clear();
        view.onPause();
        assertTrue(scripts(webView).toString(), scripts(webView).contains("playerInstance.pause(true);"));

        view.onDestroy();
        // idle runs any work onDestroy posted before the player is checked.
        idle();
        assertNull(engine.getPlayer());
    }

    // Helpers

    private static WebView webView(JWPlayerView view) {
        // Returns the first WebView child and fails the test when the view holds none.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
        }
        throw new AssertionError("no WebView");
    }

    private static boolean hasSpinner(JWPlayerView view) {
        // The spinner is any ProgressBar child of the view.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    private static WebPlayerController core(JWPlayerView view) throws Exception {
        // Reads the private field corePlayer by reflection; renaming that field breaks these tests
        // at run time, not at compile time.
        Field core = JWPlayerView.class.getDeclaredField("corePlayer");
        core.setAccessible(true);
        return (WebPlayerController) core.get(view);
    }

    private static PlaybackController engine(JWPlayerView view) throws Exception {
        // Casts playerInstance to PlaybackController so the tests can reach the native player.
        return (PlaybackController) core(view).playerInstance;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work the view posted is done before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first run copies the packaged files (at once, see StartedPlayer), then the page is loaded. */
    private static ShadowWebView.LoadDataWithBaseURL waitForPage(WebView webView) throws Exception {
        idle();
        assertNotNull("page loaded", shadowOf(webView).getLastLoadDataWithBaseURL());
        return shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    private static List<String> scripts(WebView webView) {
        // Idles first so that scripts posted to the main thread are recorded; the live list is
        // returned, so clear() on it empties the recorder.
        idle();
        RecordingWebView shadow = Shadow.extract(webView);
        return shadow.scripts;
    }

    /** The page reports its edition, as its licence glue does once loaded. */
    static void storeLicence(WebView webView, String edition) {
        ((LicenseBridge) shadowOf(webView).getJavascriptInterface("InitializationHandler"))
                .storeKeyInformation(edition, "token", -1);
        // Idle so that the setup script, or the commands the licence releases, are written before
        // the caller checks.
        idle();
    }

    /** The page reports the player ready through its event handler. */
    static void pageReady(WebView webView) {
        ((EventBridge) shadowOf(webView).getJavascriptInterface("GeneralEventHandler"))
                .onEvent(ReadyEventType.READY.ordinal(), "{\"setupTime\":10}");
        // Idle so that commands held until ready are written before the caller reads the scripts.
        idle();
    }
}
