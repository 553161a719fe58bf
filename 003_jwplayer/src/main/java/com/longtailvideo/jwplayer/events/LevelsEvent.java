package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

import java.util.List;

/**
 * Dispatched when a new adaptive bitrate quality list is available
 */
public class LevelsEvent implements Event {
    /**
     * Stored by reference, so getLevels returns the caller's list itself rather than a copy.
     */
    private final List<QualityLevel> levels;
    /**
     * Position of the active level within levels. No bounds check is made, so even an empty list
     * accepts any index.
     */
    private final int currentQualityIndex;

    /**
     * Constructor
     *
     * @param levels              A list of available bitrate quality element
     * @param currentQualityIndex The index of the active bitrate quality level
     */
    public LevelsEvent(List<QualityLevel> levels, int currentQualityIndex) {
        this.levels = levels;
        this.currentQualityIndex = currentQualityIndex;
    }

    /**
     * The list of bitrate quality levels
     *
     * @return The list of bitrate quality levels
     */
    @NonNull
    public List<QualityLevel> getLevels() {
        return levels;
    }

    /**
     * The index of the active bitrate quality level
     *
     * @return The index of the active bitrate quality level
     */
    @NonNull
    public int getCurrentQualityIndex() {
        return currentQualityIndex;
    }
}
