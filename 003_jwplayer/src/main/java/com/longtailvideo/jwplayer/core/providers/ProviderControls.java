package com.longtailvideo.jwplayer.core.providers;

import java.util.Map;

/**
 * Interface for managing provider playback
 */
public interface ProviderControls  {
    /**
     * Start playback
     */
    void play();

    /**
     * Pause playback
     */
    void pause();

    /**
     * Stop playback
     */
    void stop();

    /**
     * Get the url associated with the current playback item.
     * @return url
     */
    String getUrl();

    /**
     * Get the current position for the current playback item.
     * @return current position
     */
    long getCurrentPosition();

    /**
     * Get the duration of the current playback item
     * @return duration
     */
    long getDuration();

    /**
     * Seek to a given position.
     * @param millis position to seek to
     */
    void seekTo(long millis);

    /**
     * Get the current index of the subtitles track selected for playback
     * @return selected subtitles track
     */
    int getCurrentSubtitlesTrack();

    /**
     * Get HTTP headers used to fetch media within the current playback item if they exist
     * @return HTTP headers, or null if they don't exist
     */
    Map<String,String> getHttpHeaders();

}
