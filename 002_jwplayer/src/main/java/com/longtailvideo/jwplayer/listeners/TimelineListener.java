/*
 * Single-method callback registered through PlayerEvents.addTimelineListener; implementers must
 * accept a null manifest, as the annotation permits.
 */
package com.longtailvideo.jwplayer.listeners;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

/**
 * Receives the player's timeline and the manifest it was read from whenever they change.
 */
public interface TimelineListener {
    void onTimelineChanged(Timeline timeline, @Nullable Object manifest);
}
