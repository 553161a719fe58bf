package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

/**
 * Dispatched when the visual quality of the current playing media changes.
 *
 */
public final class VisualQualityEvent implements Event {

    /**
     * Says who chose the level: AUTO means the player, MANUAL means the API.
     */
    public enum Mode {
        AUTO,
        MANUAL
    }

    /**
     * Kept separate from Mode. AUTO appears in both enums, so compare against the right type.
     */
    public enum Reason {
        INITIAL,
        AUTO,
        API,
        UNKNOWN
    }

    private final Mode mode;
    private final Reason reason;
    private final QualityLevel qualityLevel;

    /**
     * Constructor
     *
     * @param mode         Whether the visual quality was selected by the API or automatically by the player
     * @param reason       The reason for the change in visual quality
     * @param qualityLevel The visual quality of the currently playing media item
     */
    public VisualQualityEvent(Mode mode, Reason reason, @NonNull QualityLevel qualityLevel) {
        // Mode and reason are not checked here, yet their getters promise non-null, so callers
        // must pass both.
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    /**
     * Whether the visual quality was selected by the API or automatically by the player
     *
     * @return Whether the visual quality was selected by the API or automatically by the player
     */
    @NonNull
    public final Mode getMode() {
        return mode;
    }

    /**
     * The reason for the change in visual quality
     *
     * @return The reason for the change in visual quality
     */
    @NonNull
    public final Reason getReason() {
        return reason;
    }

    /**
     * The visual quality of the currently playing media item
     *
     * @return The visual quality of the currently playing media item
     */
    @NonNull
    public final QualityLevel getQualityLevel() {
        return qualityLevel;
    }

}
