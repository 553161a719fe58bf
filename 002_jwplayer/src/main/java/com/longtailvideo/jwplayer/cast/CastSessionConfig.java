package com.longtailvideo.jwplayer.cast;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;

/**
 * The provider registered as ProviderType.CAST: it stands for playback on the cast device while a
 * cast session is active, and the page reaches it through SDKRouter. It keeps the position that
 * the page loads or seeks it to; the device reports no playback back.
 */
public final class CastSessionConfig extends BaseProvider {
    private long positionMs;

    public CastSessionConfig(PlayerConfig config) {
        super(config);
    }

    @Override
    public void load(String providerId, String url, String type, String playlistItem, String httpHeaders, boolean hasImaPreRoll, float position, boolean preload, float playbackRate) {
        super.load(providerId, url, type, playlistItem, httpHeaders, hasImaPreRoll, position, preload, playbackRate);
        // Seconds to milliseconds; a negative position (none given) starts at 0.
        seekTo((long) (Math.max(position, 0) * 1000));
    }

    @Override
    public void seek(float position) {
        seekTo((long) (position * 1000));
    }

    @Override
    public void seekTo(long deviceTime) {
        positionMs = deviceTime;
    }

    /**
     * The device plays its own tracks: the page's choices of quality, audio and subtitles track
     * are not passed on, and there is no fullscreen to switch (false).
     */
    @Override
    public void setCurrentQuality(int qualityLevelIndex) {
    }

    @Override
    public void setCurrentAudioTrack(int audioTrackIndex) {
    }

    @Override
    public void setSubtitlesTrack(int captionTracksArrayIndex) {
    }

    @Override
    public boolean setFullscreen(boolean fullscreen) {
        return false;
    }

    /**
     * Unknown (0): the device reports no duration.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPosition() {
        return positionMs;
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }
}
