/*
 * Models the cast device's playback clock from the commands it gets. While halted, the position is
 * positionMs; while playing, it is positionMs plus the time since playingSince on
 * SystemClock.elapsedRealtime, which keeps counting while the device sleeps. Play starts the
 * clock, pause and stop freeze the position reached, and seek resets the base. Every state change
 * goes to core under this provider's id.
 */
package com.longtailvideo.jwplayer.cast;

import android.os.SystemClock;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlayerStateTracker;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;

/**
 * The provider registered as ProviderType.CAST: it stands for playback on the cast device while a
 * cast session is active, and the page reaches it through SDKRouter. It answers as a device that
 * obeys: it reports the state of each play, pause and stop to the core, and its position, loaded or
 * sought, follows the clock while it plays. It plays the media the player had, so it reports the
 * duration the player had for the item it is handed.
 */
public final class CastSessionConfig extends BaseProvider {
    /**
     * Supplies the duration the player had, read once on each load.
     */
    private final PlayerStateTracker playerState;
    private long positionMs;
    private long durationMs;

    // The clock time (ms) from which positionMs runs on; -1 while the device is not playing. Read
    // by CastManager
    long playingSince = -1;

    public CastSessionConfig(PlayerConfig config, PlayerStateTracker playerState) {
        super(config);
        this.playerState = playerState;
    }

    @Override
    public void load(String providerId, String url, String type, String playlistItem, String httpHeaders, boolean hasImaPreRoll, float position, boolean preload, float playbackRate) {
        super.load(providerId, url, type, playlistItem, httpHeaders, hasImaPreRoll, position, preload, playbackRate);
        // The loaded item waits for play. Seconds to milliseconds; a negative position (none given)
        // starts at 0.
        playingSince = -1;
        durationMs = (long) (playerState.duration * 1000);
        // This runs after playingSince is cleared, so seekTo only sets positionMs and the clock
        // stays stopped until play.
        seekTo((long) (Math.max(position, 0) * 1000));
        // The page polls the device's position from now on, as it does the local player's
        core.onPlayerAttached();
    }

    @Override
    public void play() {
        // A play while already playing keeps the old start time; restarting it would throw away
        // the time already run and make the position jump back.
        if (playingSince < 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
        core.onStateChange(getProviderId(), PlayerState.PLAYING);
    }

    @Override
    public void pause() {
        halt(PlayerState.PAUSED);
    }

    @Override
    public void stop() {
        halt(PlayerState.IDLE);
    }

    /**
     * Keeps the position reached and reports the new state.
     */
    private void halt(PlayerState state) {
        // getPosition must be read before playingSince is cleared, or it would return the stale
        // positionMs. For example, loaded at 10 s, played for 4 s and then paused gives positionMs
        // 14000.
        positionMs = getPosition();
        playingSince = -1;
        core.onStateChange(getProviderId(), state);
    }

    @Override
    public void seek(float position) {
        seekTo((long) (position * 1000));
    }

    @Override
    public void seekTo(long deviceTime) {
        positionMs = deviceTime;
        // While playing, the clock restarts from the new position, so getPosition counts on from
        // there rather than adding the time played before the seek.
        if (playingSince >= 0) {
            playingSince = SystemClock.elapsedRealtime();
        }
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
     * The duration the player had for the loaded item; unknown (0) if it had none.
     */
    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getPosition() {
        // Example: positionMs 5000, playingSince 100000 and a clock of 103000 give 8000.
        return playingSince < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSince;
    }

    @Override
    public long getCurrentPosition() {
        return getPosition();
    }
}
