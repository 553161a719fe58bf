// Stands in for the web player core, the scripts of the page that CoreLoader loads: a plain
// stand-in, not a JavaScript engine. It recognises only the script forms that the Java side writes
// (the licence glue of InterceptingWebViewClient, WebPlayerController's setup script with the
// playerInstance.on(...) registrations of the event bridges, the commands of JsPlayerBridge and
// UiScriptBridge, and the native reports sent through jwTriggerEvent) and answers as the core does:
// - the licence: the core would read the key written into the page and report its edition through
//   InitializationHandler.storeKeyInformation; the stand-in knows no valid edition for any key and
//   always reports "invalid", and without a valid edition setup sets up no player but fires
//   setupError (tests begin behind the check by reporting an edition themselves, through
//   reportEdition, as the page would);
// - setup keeps the playlist and fires playlist, playlistItem and ready to the registrations;
// - commands drive the native provider through the SDKRouter interface (load the item's file,
//   play, pause, seek, mute, tracks, ...), and the native reports (state changes, seeks, tracks,
//   errors, timers) become the events, with the JSON that the event converters read (a casting
//   change moves the item to the provider now active); once the native side starts the timers,
//   the page polls SDKRouter.getWebTickData, for time events while it plays (the first tick that
//   plays after a play of an item, or from idle or complete, also fires firstFrame with the time
//   since that play; beforeComplete comes just before complete);
// - once registerSDKPlaylistItemCallback() is written, and until clearPlaylistItemCallback(), the
//   page asks SDKPlaylistItemCallbackController.onPlaylistItemCallbackInvoked before it plays another
//   item and waits for the answer: resolvePromise() plays the item, resolvePromiseWithReplacement
//   plays the replacement in its place, rejectPromise() skips to the next item.
// - the page keeps the fullscreen state it last passed on: a setFullscreen request goes to the
//   provider, and fires fullscreen, only when it changes that state; one for the state it already
//   has is ignored.
// Nothing is canned: every event is computed from the config, the command or the native report.
package com.longtailvideo.jwplayer.standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.license.validation.FeatureType;
import com.longtailvideo.jwplayer.license.validation.LicenseEdition;
import com.longtailvideo.jwplayer.license.validation.LicenseValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInWebPlayer {
    /** The id the page gives the native provider it loads items into. */
    private static final String PROVIDER_ID = "standin-native";
    private static final Pattern KEY = Pattern.compile("jwplayer\\.key='([^']*)'");
    private static final Pattern ON = Pattern.compile("\\w+\\.on\\('(\\w+)', function\\(params\\) \\{ "
            + "(\\w+)\\.onEvent\\((\\d+), JSON\\.stringify\\(params\\)\\); \\}\\);");
    private static final Pattern PLUGIN = Pattern.compile(
            "getPlugin\\('(\\w+)'\\);if \\(\\w+\\) \\w+\\.(open|close)\\(\\);");
    private static final Pattern COMMAND = Pattern.compile("^playerInstance\\.(\\w+)\\(");
    private static final Pattern EXTENSION = Pattern.compile("^[^?#]+\\.(\\w+)");
    /** Native reports of a list and its index: the event the page fires and its two keys. */
    private static final String[][] TRACK_REPORTS = {
            {"qualityLevels", "levels", "levels", "currentQuality"},
            {"qualityChanged", "levelsChanged", "levels", "currentQuality"},
            {"audioTracks", "audioTracks", "tracks", "currentTrack"},
            {"audioTrackChanged", "audioTrackChanged", "tracks", "currentTrack"},
            {"subtitlesTracks", "captionsList", "tracks", "track"},
            {"subtitlesTrackChanged", "captionsChanged", "tracks", "track"}};
    /** The event the page fires on entering each player state. */
    private static final Map<String, String> STATE_EVENTS = Map.of("idle", "idle", "buffering", "buffer",
            "playing", "play", "paused", "pause", "complete", "complete");

    private final StandInWebView webView;
    private final String key;
    /** The edition last reported to InitializationHandler; setup needs one that allows it. */
    private String edition;
    private boolean licensed;
    private final long loadedAt = SystemClock.uptimeMillis();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    /** Event name: the (object, ordinal) pairs that playerInstance.on(...) registered. */
    private final Map<String, List<String[]>> listeners = new HashMap<>();
    private JSONObject config = new JSONObject();
    private JSONArray playlist = new JSONArray();
    private int index;
    /** Whether the current item is loaded in the native provider. */
    private boolean loaded;
    private String state = "idle";
    /** The page variable that the state scripts of UiScriptBridge keep. */
    private String oldState;
    private boolean mute;
    private boolean controls;
    /** The fullscreen state last passed on to the provider. */
    private boolean fullscreen;
    private double playbackRate = 1;
    private boolean ticking;
    private int bufferPercent;
    /** The position (s) of the provider's last time report, where a move to another provider starts. */
    private double position;
    /** Whether the item's playback has shown its first frame, and when it was last asked to play (ms). */
    private boolean shown;
    private long playedAt;
    /** Whether the app's playlist item callback is registered, and the item that waits for its answer. */
    private boolean itemCallback;
    private int asked = -1;

    StandInWebPlayer(StandInWebView webView, String page) {
        this.webView = webView;
        Matcher key = KEY.matcher(page == null ? "" : page);
        this.key = key.find() ? key.group(1) : null;
    }

    /**
     * The test's entry to the licence, as the page reports the edition of its key: calls
     * InitializationHandler.storeKeyInformation with the edition and the key the page holds; from
     * then on the page's core sets players up if the edition allows setup.
     */
    public static void reportEdition(WebView webView, String edition, long expiration) {
        StandInWebPlayer page = ((StandInWebView) Shadow.extract(webView)).page;
        page.call("InitializationHandler", "storeKeyInformation", edition, page.key, expiration);
        page.edition = edition;
        // The bridge takes "ads" for the legacy ads edition
        String name = edition.equalsIgnoreCase("ads") ? "LEGACY_ADS" : edition.toUpperCase(Locale.US);
        page.licensed = LicenseValidator.checkEdition(webView.getContext(), FeatureType.SETUP,
                LicenseEdition.valueOf(name));
    }

    /** Runs one evaluated script; an error stops the script, as it would in the page. */
    void run(String script) {
        Matcher plugin = PLUGIN.matcher(script);
        // Scripts are matched by their form, not run: a script of any other form does nothing and
        // raises no error, where the page would execute it.
        try {
            if (script.contains("InitializationHandler.storeKeyInformation(")) {
                edition = "invalid";
                licensed = false;
                call("InitializationHandler", "storeKeyInformation", edition, key, -1L);
            } else if (script.startsWith("playerInstance.setup(")) {
                setup(script);
            } else if (script.startsWith("var oldState = playerInstance.getState();")) {
                oldState = state;
                report(script.substring(script.indexOf("jwTriggerEvent(")));
            } else if (script.startsWith("if (oldState !== 'buffering')")) {
                if (!"buffering".equals(oldState)) {
                    setState(oldState);
                }
            } else if (script.startsWith("jwTriggerEvent(")) {
                report(script);
            } else if (script.startsWith("registerSDKPlaylistItemCallback(")
                    || script.startsWith("clearPlaylistItemCallback(")) {
                itemCallback = script.startsWith("register");
            } else if ((script.startsWith("resolvePromise") || script.startsWith("rejectPromise("))
                    && asked >= 0) {
                answer(script);
            } else if (script.startsWith("setViewable(")) {
                fire("viewable", new JSONObject().put("viewable", (Boolean) args(script).get(0) ? 1 : 0));
            } else if (plugin.find()) {
                plugin(plugin.group(1), plugin.group(2).equals("open"));
            } else if (COMMAND.matcher(script).find()) {
                command(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setup(String script) throws JSONException {
        config = (JSONObject) new JSONTokener(script.substring("playerInstance.setup(".length())).nextValue();
        listeners.clear();
        Matcher on = ON.matcher(script);
        while (on.find()) {
            listeners.computeIfAbsent(on.group(1), name -> new ArrayList<>())
                    .add(new String[]{on.group(2), on.group(3)});
        }
        if (!licensed) {
            fire("setupError", new JSONObject().put("message",
                    "Invalid licence key " + key + ": edition " + edition + " sets up no player"));
            return;
        }
        playlist = config.optJSONArray("playlist");
        if (playlist == null) {
            // A playlist given as a feed URL is not fetched here: optJSONArray gives null for it,
            // and with no file in the config getString throws, so only a stack trace follows and
            // no setupError fires, where the core reports a setup error.
            playlist = new JSONArray().put(new JSONObject().put("file", config.getString("file"))
                    .putOpt("image", config.opt("image")));
        }
        mute = config.optBoolean("mute");
        controls = config.optBoolean("controls", true);
        state = "idle";
        setTicking(false);
        fire("playlist", new JSONObject().put("playlist", playlist));
        item(config.optInt("playlistIndex", 0));
        fire("ready", new JSONObject().put("setupTime", SystemClock.uptimeMillis() - loadedAt));
        // An autostart of 'viewable' counts as false here, as optBoolean takes only true or the
        // string true; JW Player's core starts such a player once it is in view.
        if (config.optBoolean("autostart")) {
            play();
        }
    }

    /** Makes the item current; unless the config says preload none, the provider loads it now. */
    private void item(int i) throws JSONException {
        index = i;
        loaded = false;
        shown = false;
        fire("playlistItem", new JSONObject().put("index", i).put("item", playlist.getJSONObject(i)));
        if (!"none".equals(config.optString("preload"))) {
            load(true, -1);
        }
    }

    /**
     * Loads the current item's file (its default source, else its first) into the provider, at the
     * given position (s), or the item's start time if negative.
     */
    private void load(boolean preload, double at) throws JSONException {
        JSONObject item = playlist.getJSONObject(index);
        JSONObject source = item;
        JSONArray sources = item.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            if (i == 0 || sources.getJSONObject(i).optBoolean("default")) {
                source = sources.getJSONObject(i);
            }
        }
        String file = source.getString("file");
        Matcher extension = EXTENSION.matcher(file);
        String type = source.optString("type", extension.find() ? extension.group(1) : "");
        JSONObject headers = source.has("httpheaders") ? source.optJSONObject("httpheaders")
                : item.optJSONObject("httpheaders");
        router("load", PROVIDER_ID, file, type.equalsIgnoreCase("m3u8") ? "hls" : type, item.toString(),
                headers == null ? null : headers.toString(), item.optBoolean("hasimapreroll"),
                at >= 0 ? at : item.optDouble("starttime", 0), preload, playbackRate);
        loaded = true;
    }

    /** A play from idle or complete first fires beforePlay, whose listeners may start ads. */
    private void play() throws JSONException {
        if (state.equals("idle") || state.equals("complete")) {
            fire("beforePlay", new JSONObject());
            shown = false;
        }
        if (!loaded) {
            load(false, -1);
        }
        if (!shown) {
            playedAt = SystemClock.uptimeMillis();
        }
        router("play");
    }

    /** Plays item i; while the playlist item callback is registered, the app is asked first. */
    private void playItem(int i) throws JSONException {
        if (itemCallback) {
            asked = i;
            call("SDKPlaylistItemCallbackController", "onPlaylistItemCallbackInvoked",
                    playlist.getJSONObject(i).toString(), i);
        } else {
            item(i);
            play();
        }
    }

    /** The app's answer for the asked item: it plays, its replacement plays, or the next is asked. */
    private void answer(String script) throws JSONException {
        int i = asked;
        asked = -1;
        if (script.startsWith("rejectPromise(")) {
            next(i);
            return;
        }
        if (script.startsWith("resolvePromiseWithReplacement(")) {
            playlist.put(i, args(script).get(0));
        }
        item(i);
        play();
    }

    /** Plays the item after the i-th, or ends the playlist. */
    private void next(int i) throws JSONException {
        if (i + 1 < playlist.length()) {
            playItem(i + 1);
        } else {
            fire("playlistComplete", new JSONObject());
        }
    }

    private void command(String script) throws JSONException {
        Matcher command = COMMAND.matcher(script);
        command.find();
        switch (command.group(1)) {
            case "play":
                play();
                break;
            case "pause":
                router("pause");
                setState("paused");
                break;
            case "stop":
                router("stop");
                loaded = false;
                setState("idle");
                break;
            case "seek":
                Object offset = args(script).get(0);
                fire("seek", new JSONObject().put("position", router("getPositionJS")).put("offset", offset));
                router("seek", offset);
                break;
            case "next":
                if (index + 1 < playlist.length()) {
                    playItem(index + 1);
                }
                break;
            case "playlistItem":
                playItem(((Number) args(script).get(0)).intValue());
                break;
            case "setMute":
                List<Object> args = args(script);
                mute = args.isEmpty() ? !mute : (Boolean) args.get(0);
                router("mute", mute);
                fire("mute", new JSONObject().put("mute", mute));
                break;
            case "setPlaybackRate":
                playbackRate = ((Number) args(script).get(0)).doubleValue();
                router("setPlaybackRate", playbackRate);
                break;
            case "setCurrentQuality":
                router("setCurrentQuality", args(script).get(0));
                break;
            case "setCurrentAudioTrack":
                router("setCurrentAudioTrack", args(script).get(0));
                break;
            case "setCurrentCaptions":
                router("setSubtitlesTrack", args(script).get(0));
                break;
            case "setFullscreen":
                boolean full = (Boolean) args(script).get(0);
                if (full != fullscreen && (Boolean) router("setFullscreen", full)) {
                    fullscreen = full;
                    fire("fullscreen", new JSONObject().put("fullscreen", full));
                }
                break;
            case "setControls":
                boolean on = (Boolean) args(script).get(0);
                if (on != controls) {
                    controls = on;
                    fire("controls", new JSONObject().put("controls", on));
                }
                break;
            case "playAd":
                // The stand-in fetches no ad tag, so each tag fails to load
                JSONArray tags = (JSONArray) args(script).get(0);
                for (int i = 0; i < tags.length(); i++) {
                    fire("adError", new JSONObject().put("tag", tags.getString(i))
                            .put("message", "Ad tag not loaded: " + tags.getString(i)));
                }
                break;
            case "trigger":
                List<Object> trigger = args(script);
                fire(eventName((String) trigger.get(0)), (JSONObject) trigger.get(1));
                break;
            default:
                // Page styling, cues, custom buttons and ad skipping change no player state
        }
    }

    /** The related and sharing plugins exist when the config has their block. */
    private void plugin(String name, boolean open) throws JSONException {
        JSONObject plugin = config.optJSONObject(name);
        if (plugin != null) {
            JSONObject params = new JSONObject();
            if (name.equals("related")) {
                // The stand-in fetches no related feed, so the opened overlay lists no items
                params.put("method", "api");
                if (open) {
                    params.put("relatedFile", plugin.optString("file")).put("items", new JSONArray());
                }
            }
            fire(name + (open ? "Open" : "Close"), params);
        }
    }

    /** A native report: jwTriggerEvent(name, providerId or tag, ...). */
    private void report(String script) throws JSONException {
        List<Object> args = args(script);
        String name = (String) args.get(0);
        switch (name) {
            case "stateChange":
                String newState = (String) args.get(2);
                setState(newState.substring(newState.indexOf('.') + 1).toLowerCase(Locale.US));
                break;
            case "seeked":
                fire("seeked", new JSONObject().put("position", args.get(2)));
                break;
            case "playbackRateChanged":
                fire("playbackRateChanged", new JSONObject().put("playbackRate", args.get(2)));
                break;
            case "visualQuality":
                fire("visualQuality", new JSONObject().put("mode", args.get(2)).put("level", args.get(3))
                        .put("reason", args.get(4)));
                break;
            case "startTimers":
            case "stopTimers":
                setTicking(name.equals("startTimers"));
                break;
            case "warning":
                fire("warning", new JSONObject().put("message", args.get(2)));
                break;
            case "error":
                setTicking(false);
                fire("error", new JSONObject().put("message", args.get(1) + ": " + args.get(2))
                        .put("exceptionIdentifier", args.get(3)));
                break;
            case "castingChanged":
                // The item moves to the provider now active (cast device or local) where the last
                // one had got to, and plays on there if it was playing
                if (loaded) {
                    load(false, position);
                    if (state.equals("playing")) {
                        router("play");
                    }
                }
                break;
            case "metadata":
                fire("meta", new JSONObject().put("metadata", args.get(2)));
                break;
            default:
                for (String[] report : TRACK_REPORTS) {
                    if (report[0].equals(name)) {
                        fire(report[1], new JSONObject().put(report[2], args.get(args.size() - 2))
                                .put(report[3], args.get(args.size() - 1)));
                    }
                }
        }
    }

    /** Fires the state's event (complete after beforeComplete); a completed item gives way to the next. */
    private void setState(String newState) throws JSONException {
        if (newState.equals(state)) {
            return;
        }
        if (newState.equals("complete")) {
            fire("beforeComplete", new JSONObject());
        }
        String old = state;
        state = newState;
        fire(STATE_EVENTS.get(newState), new JSONObject().put("oldstate", old).put("newstate", newState));
        if (newState.equals("complete")) {
            loaded = false;
            // The config's repeat is not read, so after the last item only playlistComplete fires;
            // JW Player's core starts the playlist over when repeat is on.
            next(index);
        }
    }

    private void setTicking(boolean on) {
        handler.removeCallbacks(tick);
        ticking = on;
        if (on) {
            handler.postDelayed(tick, ((Number) router("getTickInterval")).longValue());
        }
    }

    /** Between the native startTimers and stopTimers, the page polls the provider's position. */
    private void tick() {
        if (ticking && webView.page == this) {
            try {
                JSONObject data = new JSONObject((String) router("getWebTickData"));
                position = data.optDouble("position");
                if (state.equals("playing")) {
                    if (!shown) {
                        shown = true;
                        long loadTime = SystemClock.uptimeMillis() - playedAt;
                        fire("firstFrame", new JSONObject().put("loadTime", loadTime));
                    }
                    fire("time", data);
                }
                if (data.optInt("bufferPercent") != bufferPercent) {
                    bufferPercent = data.optInt("bufferPercent");
                    fire("bufferChange", data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.postDelayed(tick, ((Number) router("getTickInterval")).longValue());
        }
    }

    /** Calls playerInstance.on(...) registrations of the event, as JSON.stringify(params). */
    private void fire(String event, JSONObject params) {
        for (String[] listener : listeners.getOrDefault(event, Collections.emptyList())) {
            call(listener[0], "onEvent", Integer.parseInt(listener[1]), params.toString());
        }
    }

    private Object router(String method, Object... args) {
        return call("SDKRouter", method, args);
    }

    /** Calls a method of an object registered with addJavascriptInterface, as the page would. */
    private Object call(String name, String method, Object... args) {
        Object target = webView.getJavascriptInterface(name);
        for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = asType(args[i], m.getParameterTypes()[i]);
                }
                try {
                    return m.invoke(target, values);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name + "." + method, e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new IllegalStateException(name + "." + method + " is not a function");
    }

    /** JavaScript numbers as the Java parameter's type. */
    private static Object asType(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class) {
                return number.intValue();
            } else if (type == long.class) {
                return number.longValue();
            } else if (type == float.class) {
                return number.floatValue();
            } else if (type == double.class) {
                return number.doubleValue();
            }
        }
        return value;
    }

    /** The arguments of the script's call (the script ends it), each a JSON value or a bare name. */
    private static List<Object> args(String script) throws JSONException {
        JSONTokener tokens = new JSONTokener(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        List<Object> args = new ArrayList<>();
        char c = tokens.nextClean();
        while (c != 0) {
            tokens.back();
            // Unlike the page's JavaScript, nothing is evaluated: a bare name or an expression
            // arrives as its text (numbers, true and false as their values, null as
            // JSONObject.NULL). For example, trigger(jwplayer.events.JWPLAYER_AD_PLAY, {...})
            // passes the constant's name, which eventName then converts.
            args.add(tokens.nextValue());
            c = tokens.nextClean();
            if (c == ',') {
                c = tokens.nextClean();
            }
        }
        return args;
    }

    /** jwplayer.events.JWPLAYER_AD_PLAY names the event adPlay; a quoted name is the name. */
    private static String eventName(String name) {
        String prefix = "jwplayer.events.JWPLAYER_";
        if (!name.startsWith(prefix)) {
            return name;
        }
        String[] words = name.substring(prefix.length()).toLowerCase(Locale.US).split("_");
        StringBuilder event = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            event.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        }
        return event.toString();
    }
}
