/*
 * Predicate over ExoPlayer formats; implementations must handle a null format, as the annotation
 * allows.
 */
package com.longtailvideo.jwplayer.player.track;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

/**
 * Decides which track formats are offered.
 */
public interface TrackFilter {
    boolean accepts(@Nullable Format format);
}
