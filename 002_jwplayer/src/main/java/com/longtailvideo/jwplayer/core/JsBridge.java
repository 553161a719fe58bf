package com.longtailvideo.jwplayer.core;

import java.util.List;

/**
 * Player commands, each written as a script for the web player's playerInstance or page globals.
 */
public interface JsBridge {
    void setViewable2(boolean viewable);

    void registerPlaylistItemCallback();

    void resolvePromise2(String replacement);

    void rejectPromise2();

    void clearPlaylistItemCallback2();

    void play2();

    void pause2();

    void stop2();

    void seek2(double position);

    void mute();

    void setMute2(boolean mute);

    void setPlaybackRate2(float rate);

    void playlistItem2(int index);

    void playAd2(String[] tag);

    void pauseAd2();

    void setPauseAd(boolean pause);

    void next2();

    void setCurrentQuality2(int index);

    void setCurrentAudioTrack2(int index);

    void setCurrentCaptions2(int index);

    void setFullscreen2(boolean fullscreen);

    void setControls2(boolean controls);

    void makeBackgroundTransparent();

    void setCues2(List<Float> cues);

    void trigger2(String name, String data);
}
