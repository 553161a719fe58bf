/*
 * Single-method callback that PlayerEvents registers and removes through its pair of playback
 * parameter methods.
 */
package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.PlaybackParameters;

/**
 * Receives the player's playback parameters (speed) when they change.
 */
public interface PlaybackParametersListener {
    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
}
