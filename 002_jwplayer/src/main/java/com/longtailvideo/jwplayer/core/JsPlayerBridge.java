/*
 * Turns Java playback, ad and UI commands into JavaScript source strings and hands them to an
 * EventSender to run in the web player page. Most commands go through execute, which adds the
 * "playerInstance." prefix so they call methods on the page's player object. The playlist-item
 * callback, promise and viewability calls are sent as bare global calls instead. Arguments are
 * spliced into the script text with String.format, so string arguments must already be valid
 * JavaScript expressions.
 */
package com.longtailvideo.jwplayer.core;

import android.util.Log;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsPlayerBridge implements JsBridge {
    private static final String TAG = JsPlayerBridge.class.getSimpleName();
    /**
     * The only collaborator. Every method ends in one of its calls, so the bridge keeps no state
     * of its own.
     */
    private final EventSender executor;

    public JsPlayerBridge(EventSender executor) {
        this.executor = executor;
    }

    @Override
    public final void setViewable(boolean viewable) {
        String viewableStr = Boolean.toString(viewable);
        executor.evaluateScript("setViewable(" + viewableStr + ");");
    }

    @Override
    public final void registerPlaylistItemCallback() {
        executor.evaluateScript("registerSDKPlaylistItemCallback()");
    }

    @Override
    public final void resolvePromise(String replacement) {
        // replacement is inserted verbatim as a JavaScript expression, such as JSON object text. A
        // null replacement selects the no-argument resolve call instead.
        String script;
        if (replacement != null) {
            script = "resolvePromiseWithReplacement(" + replacement + ")";
        }
        else {
            script = "resolvePromise()";
        }
        executor.evaluateScript(script);
    }

    @Override
    public final void rejectPromise() {
        executor.evaluateScript("rejectPromise()");
    }

    @Override
    public final void clearPlaylistItemCallback() {
        executor.evaluateScript("clearPlaylistItemCallback()");
    }

    @Override
    public final void play() {
        execute("play(true);");
    }

    @Override
    public final void pause() {
        execute("pause(true);");
    }

    @Override
    public final void stop() {
        execute("stop();");
    }

    @Override
    public final void seek(double position) {
        // %s formats the double with Double.toString. For example, 12.5 gives
        // "playerInstance.seek(12.5);" and 1.0E7 stays "1.0E7", which JavaScript also parses as a
        // number.
        execute(String.format("seek(%s);", position));
    }

    @Override
    public final void mute() {
        execute("setMute();");
    }

    @Override
    public final void setMute(boolean mute) {
        execute(String.format("setMute(%s);", mute));
    }

    @Override
    public final void setPlaybackRate(float rate) {
        execute(String.format("setPlaybackRate(%s);", rate));
    }

    @Override
    public final void playlistItem(int index) {
        execute(String.format("playlistItem(%s);", index));
    }

    @Override
    public final void playAd(String[] tag) {
        // The tags go through JSONArray so each string is quoted and escaped. For example, {"a",
        // "b"} becomes ["a","b"] in the script.
        JSONArray tags = new JSONArray();
        for (String aTag : tag) {
            tags.put(aTag);
        }
        String script = String.format("playAd(%s);", tags.toString());
        // Unlike the other commands, this one adds the prefix inline and goes through queueScript
        // tagged with FeatureType.PLAYBACK, not through execute.
        executor.queueScript(String.format("playerInstance.%s", script),
                FeatureType.PLAYBACK);
    }

    @Override
    public final void pauseAd() {
        execute("pauseAd();");
    }

    @Override
    public final void setPauseAd(boolean pause) {
        execute(String.format("pauseAd(%s);", pause));
    }

    @Override
    public final void next() {
        execute("next();");
    }

    public final void skipAd() {
        execute("skipAd();");
    }

    @Override
    public final void setCurrentQuality(int index) {
        execute(String.format("setCurrentQuality(%s);", index));
    }

    @Override
    public final void setCurrentAudioTrack(int index) {
        execute(String.format("setCurrentAudioTrack(%s);", index));
    }

    @Override
    public final void setCurrentCaptions(int index) {
        execute(String.format("setCurrentCaptions(%s);", index));
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        execute(String.format("setFullscreen(%s);", fullscreen));
    }

    @Override
    public final void setControls(boolean controls) {
        execute(String.format("setControls(%s);", controls));
    }

    @Override
    public final void makeBackgroundTransparent() {
        String backgroundStyle = String.format(
                "getContainer().querySelector('.jw-wrapper').style['background-color'] = '%s';",
                "transparent");
        execute(backgroundStyle);
    }

    @Override
    public final void setCues(List<Float> cues) {
        // If building the cue array throws JSONException, the error is only logged and no script
        // is sent.
        try {
            execute(String.format("setCues(%s);", createAdCues(cues).toString()));
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public final void trigger(String name, String data) {
        // name and data are inserted unquoted, so callers must pass ready-made literals, such as a
        // quoted event name and JSON object text.
        execute(String.format("trigger(%s, %s);", name, data));
    }

    /**
     * Each position becomes {"begin": rounded seconds, "text": "Advertisement"}. Math.round on the
     * unboxed float turns 12.6 into 13 and 12.4 into 12, and the list order is kept.
     */
    private JSONArray createAdCues(List<Float> cues) throws JSONException {
        JSONArray cuesArray = new JSONArray();
        for (Float value : cues) {
            JSONObject cue = new JSONObject();
            cue.put("begin", Math.round(value));
            cue.put("text", "Advertisement");
            cuesArray.put(cue);
        }
        return cuesArray;
    }

    /**
     * This is the shared prefixing step. For example, "stop();" becomes "playerInstance.stop();"
     * before it is evaluated.
     */
    private void execute(String script) {
        String jsPlayerInstance = String.format("playerInstance.%s", script);
        executor.evaluateScript(jsPlayerInstance);
    }
}
