/*
 * Declares the player's control surface: license lookup, error reporting, playback commands,
 * fullscreen, mute, controls and provider selection, cue and quality-label updates, and access to
 * providers, the state view and the configuration. The playlist position is read and set by an
 * integer index.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.license.LicenseInfo;

import java.util.List;

public interface PlayerApi {
    LicenseInfo getLicense();
    /**
     * Three-argument form with a reason string; EventRegistry declares a separate two-argument
     * reportError without it.
     */
    void reportError(String reason, String message, Exception exception);
    void play();
    void pause();
    void stop();
    void load(String message);
    void setFullscreen(boolean fullscreen);
    void setMuted(boolean mute);
    void setProvider(String providerName);
    void setPlaybackRates(List<Float> rates);
    void setControls(boolean controls);
    void setCues(String providerId, float duration, float position);
    void setQualityLabel(String label, int quality, float duration, float bandwidth);
    BaseProvider getProvider(int index);
    PlayerStateView getPlayerState();
    PlayerConfig getConfig();

    void reset();

    void setConfig(PlayerConfig config);

    void initialize();
    int getPlaylistIndex();
    void setPlaylistIndex(int index);
}
