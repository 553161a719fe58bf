/*
 * Accepts a track format when it is a caption format, or else when its language is set and does
 * not contain "unknown" in any case; null is rejected.
 */
package com.longtailvideo.jwplayer.player.track;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.util.CaptionFormats;

public final class FormatFilter implements TrackFilter {
  @Override
  public final boolean accepts(@Nullable Format format) {
    if (format == null) {
      return false;
    }
    if (CaptionFormats.isCaptionFormat(format)) {
      return true;
    }
    if (format.language == null || format.language.toLowerCase().contains("unknown")) {
      return false;
    }
    return true;
  }
}
