/*
 * Callback for caption cues; each onCues call delivers a list of ExoPlayer Cue objects.
 */
package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Receives the caption cues the player renders.
 */
public interface CueListener {
    void onCues(List<Cue> cues);
}
