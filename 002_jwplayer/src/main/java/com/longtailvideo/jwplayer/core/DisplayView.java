/*
 * The page's safe region reaches the view as these two numbers, which it uses to pad subtitles.
 */
package com.longtailvideo.jwplayer.core;

/**
 * A view over the player that keeps its content out of the web player's controls, using the
 * safe region the page reports.
 */
public interface DisplayView {
    void updateSubtitlePadding(int bottomControlbarHeight, int relativeVerticalOffset);
}
