package com.longtailvideo.jwplayer.core;

import android.util.Log;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsPlayerBridge implements JsBridge {
    private static final String TAG = JsPlayerBridge.class.getSimpleName();
    private final EventSender licenseGroup;

    public JsPlayerBridge(EventSender licenseGroup) {
        this.licenseGroup = licenseGroup;
    }

    @Override
    public final void setViewable2(boolean viewable) {
        String viewableStr = Boolean.toString(viewable);
        licenseGroup.evaluateScript("setViewable(" + viewableStr + ");");
    }

    @Override
    public final void registerPlaylistItemCallback() {
        String script = String.format("registerSDKPlaylistItemCallback()");
        licenseGroup.evaluateScript(script);
    }

    @Override
    public final void resolvePromise2(String replacement) {
        String script;
        if (replacement != null) {
            script = "resolvePromiseWithReplacement(" + replacement + ")";
        }
        else {
            script = String.format("resolvePromise()");
        }
        licenseGroup.evaluateScript(script);
    }

    @Override
    public final void rejectPromise2() {
        String script = String.format("rejectPromise()");
        licenseGroup.evaluateScript(script);
    }

    @Override
    public final void clearPlaylistItemCallback2() {
        String script = "clearPlaylistItemCallback()";
        licenseGroup.evaluateScript(script);
    }

    @Override
    public final void play2() {
        execute("play(true);");
    }

    @Override
    public final void pause2() {
        execute("pause(true);");
    }

    @Override
    public final void stop2() {
        execute("stop();");
    }

    @Override
    public final void seek2(double position) {
        execute(String.format("seek(%s);", position));
    }

    @Override
    public final void mute() {
        execute("setMute();");
    }

    @Override
    public final void setMute2(boolean mute) {
        execute(String.format("setMute(%s);", mute));
    }

    @Override
    public final void setPlaybackRate2(float rate) {
        execute(String.format("setPlaybackRate(%s);", rate));
    }

    @Override
    public final void playlistItem2(int index) {
        execute(String.format("playlistItem(%s);", index));
    }

    @Override
    public final void playAd2(String[] tag) {
        JSONArray tags = new JSONArray();
        for (String aTag : tag) {
            tags.put(aTag);
        }
        String script = String.format("playAd(%s);", tags.toString());
        licenseGroup.queueScript(String.format("playerInstance.%s", script),
                FeatureType.PLAYBACK);
    }

    @Override
    public final void pauseAd2() {
        execute("pauseAd();");
    }

    @Override
    public final void setPauseAd(boolean pause) {
        execute(String.format("pauseAd(%s);", pause));
    }

    @Override
    public final void next2() {
        execute("next();");
    }

    public final void skipAd2() {
        execute("skipAd();");
    }

    @Override
    public final void setCurrentQuality2(int index) {
        execute(String.format("setCurrentQuality(%s);", index));
    }

    @Override
    public final void setCurrentAudioTrack2(int index) {
        execute(String.format("setCurrentAudioTrack(%s);", index));
    }

    @Override
    public final void setCurrentCaptions2(int index) {
        execute(String.format("setCurrentCaptions(%s);", index));
    }

    @Override
    public final void setFullscreen2(boolean fullscreen) {
        execute(String.format("setFullscreen(%s);", fullscreen));
    }

    @Override
    public final void setControls2(boolean controls) {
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
    public final void setCues2(List<Float> cues) {
        try {
            execute(String.format("setCues(%s);", createAdCues(cues).toString()));
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public final void trigger2(String name, String data) {
        String script;
        script = String.format("trigger(%s, %s);", name, data);
        execute(script);
    }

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

    private void execute(String script) {
        String jsPlayerInstance = String.format("playerInstance.%s", script);
        licenseGroup.evaluateScript(jsPlayerInstance);
    }
}
