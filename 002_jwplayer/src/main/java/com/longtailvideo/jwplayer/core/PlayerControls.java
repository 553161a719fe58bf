/*
 * Sets the contract between native playback and the web player. Providers and ad code call the on*
 * and log methods to report what the native player does, each tagged with a provider id.
 * CastManager and the cast provider use getProvider, getCurrentProviderType and
 * setCurrentProviderType to move playback between WEB and CAST. DeviceStateTracker sends its state
 * through triggerSdkEvent, and the view side asks for the safe region and sets the web view's
 * visibility.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

import java.util.List;

import org.json.JSONArray;

/**
 * The web player as the native playback code sees it: it is told of the native player's state,
 * time, tracks and errors, and is asked for the safe region, the current item and the config.
 */
public interface PlayerControls {
    void play();

    void pause();

    void setControls(boolean controls);

    /**
     * Shows or hides the web player's controls; showing is refused while controls are off.
     */
    void setViewVisible(boolean visible);

    void tapScreen();

    /**
     * The data is a JSON string; DeviceStateTracker sends its state object here.
     */
    void triggerSdkEvent(String data);

    /**
     * Receives the page's answer to addSafeRegionListener, as a JSON string.
     */
    void onSafeRegionResult(String safeRegionJson);

    PlayerConfig getConfig();

    /**
     * The player's model, which holds the captions the page lists for the current item.
     */
    PlayerModel getCurrentItem();

    /**
     * Asks the page for its safe region; the answer goes to the view's updateSubtitlePadding.
     */
    void addSafeRegionListener(DisplayView callback);

    /**
     * The provider that plays: WEB (local) or CAST.
     */
    ProviderType getCurrentProviderType();

    /**
     * CastManager reads the CAST provider as a CastSessionConfig, so the CAST slot must hold one.
     */
    BaseProvider getProvider(ProviderType type);

    /**
     * Switches the page's SDKRouter to the provider and tells the page whether it is casting.
     */
    void setCurrentProviderType(ProviderType type);

    /**
     * Flags the provider keeps on the web player while native playback runs.
     */
    interface PlaybackFlags {
        void setBuffering(boolean buffering);

        void setAdPlaying(boolean adPlaying);
    }

    PlaybackFlags getPlaybackFlags();

    /**
     * Told when the provider has attached a newly created player.
     */
    void onPlayerAttached();

    /**
     * Told when the provider's player is given up for an ad break, until a new player is attached.
     */
    void onTimersStop();

    /**
     * Asks the web player to refresh what it shows of the provider.
     */
    void update();

    void setAudioOnly(boolean audioOnly);

    /**
     * CastSessionConfig reports PLAYING, PAUSED and IDLE here under its own provider id.
     */
    void onStateChange(String providerId, PlayerState newState);

    void onItemLoaded(String providerId);

    void onSeeked(String providerId, double positionTime);

    void onSeekableRangeChanged(String providerId, double seekableEnd);

    void onPlaybackRateChanged(String providerId, float newPlaybackRate);

    void logError(String tag, Exception e);

    void logMetadata(String tag, String log);

    /**
     * Track lists arrive as JSON arrays, with the index of the current entry where one has been
     * chosen.
     */
    void onQualityLevels(String providerId, JSONArray list);

    void onQualityChanged(String providerId, JSONArray qualityLevels, int currentQuality);

    void onVisualQuality(String providerId, boolean isAuto, QualityLevel level, String reason);

    void onAudioTracks(String providerId, JSONArray list, int currentTrack);

    void onAudioTrackChanged(String providerId, JSONArray list, int currentTrack);

    void onSubtitlesTracks(String providerId, JSONArray tracks, int index);

    void onSubtitlesTrackChanged(String providerId, JSONArray list, int currentTrack);

    /**
     * Ad events of the native ad players, passed to the web player as the JSON of the event.
     */
    void onAdRequest(String message);

    void onAdImpression(String message);

    void onAdPlay(String message);

    void onAdPause(String message);

    void onAdClick(String message);

    void onAdComplete(String message);

    void onAdSkipped(String message);

    void onAdError(String message);

    void onAdTime(String message);

    void onAdViewable(String message);

    /**
     * Marks the mid-roll ad breaks (offsets in seconds) on the web player's time slider.
     */
    void setCuePoints(List<Float> list);

    /**
     * Shows the web view when true, and makes it gone when false (while a native ad plays).
     */
    void setViewHidden(boolean hidden);
}
