/*
 * Covers playback, ad, track, fullscreen, controls and cue commands, plus a playlist-item callback
 * with its own register, resolve, reject and clear calls. An implementation turns each call into
 * one script for the page.
 */
package com.longtailvideo.jwplayer.core;

import java.util.List;

/**
 * Player commands, each written as a script for the web player's playerInstance or page globals.
 */
public interface JsBridge {
    void setViewable(boolean viewable);

    void registerPlaylistItemCallback();

    void resolvePromise(String replacement);

    void rejectPromise();

    void clearPlaylistItemCallback();

    void play();

    void pause();

    void stop();

    void seek(double position);

    void mute();

    void setMute(boolean mute);

    void setPlaybackRate(float rate);

    void playlistItem(int index);

    void playAd(String[] tag);

    void pauseAd();

    void setPauseAd(boolean pause);

    void next();

    void setCurrentQuality(int index);

    void setCurrentAudioTrack(int index);

    void setCurrentCaptions(int index);

    void setFullscreen(boolean fullscreen);

    void setControls(boolean controls);

    void makeBackgroundTransparent();

    void setCues(List<Float> cues);

    void trigger(String name, String data);
}
