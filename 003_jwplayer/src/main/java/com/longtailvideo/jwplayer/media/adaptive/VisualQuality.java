package com.longtailvideo.jwplayer.media.adaptive;

import androidx.annotation.NonNull;

/**
 * Representation of the current visual quality within a stream.
 */
public final class VisualQuality {

    /**
     * How the current VisualQuality was determined.
     */
    public enum Mode {
        /**
         * The current VisualQuality was automatically selected.
         */
        AUTO,
        /**
         * The current VisualQuality was manually selected.
         */
        MANUAL
    }

    /**
     * Why the current VisualQuality was selected.
     */
    public enum Reason {
        /**
         * This is the VisualQuality the player started at.
         */
        INITIAL,

        /**
         * This VisualQuality was automatically selected.
         */
        AUTO,

        /**
         * This VisualQuality was selected through the API.
         */
        API,

        /**
         * This VisualQuality was selected due to an unknown reason.
         */
        UNKNOWN
    }

    /**
     * Mode and reason are not checked and may be null.
     */
    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    /**
     * Holds the given QualityLevel by reference, so a later setTrackIndex on it is visible through
     * getQualityLevel().
     */
    public VisualQuality(Mode mode, Reason reason, @NonNull QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    /**
     * Finds out how this VisualQuality was determined (manually or automatically).
     *
     * @return The Mode of how this VisualQuality was determined.
     */
    public final Mode getMode() {
        return mode;
    }

    /**
     * Finds out why this VisualQuality was selected.
     *
     * @return The Reason for the VisualQuality selection.
     */
    public final Reason getReason() {
        return reason;
    }

    /**
     * Finds out what QualityLevel this VisualQuality represents.
     *
     * @return The QualityLevel that this VisualQuality represents.
     */
    @NonNull
    public final QualityLevel getQualityLevel() {
        return qualityLevel;
    }

}
