package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * Event that is sent when an HLS stream contains one or more supported timed metadata tags.<p>
 * This event contains metadata from a wider range of tags, such as DATERANGE and EXT-X-PROGRAM-DATE-TIME.
 * Supports multiple subclasses for parsing specific tag types.
 * For DATERANGE tags, use {@link DateRangeEvent}.
 * For EXT-X-PROGRAM-DATE-TIME tags, use {@link ProgramDateTimeEvent}.
 * If the metadata is of an unknown type, or from a tag that is not currently supported,
 * the base class {@link InPlaylistTimedMetadataEvent} will be returned.
 */
public class InPlaylistTimedMetadataEvent {
    /**
     * Full tag text as received. For UNKNOWN types it is the only field that exposes the tag's
     * contents.
     */
    private String rawTag;
    /**
     * Seconds relative to the file, unless the tag carries START-DATE, in which case the time is
     * absolute.
     */
    private double start;
    /**
     * Follows the same rule with END-DATE. No check is made that end is not before start.
     */
    private double end;

    /**
     * One value per subclass. A new tag type needs a new constant and an override of
     * getMetadataType.
     */
    public enum MetadataType {
        UNKNOWN,
        DATE_RANGE,
        PROGRAM_DATE_TIME
    }

    /**
     * Constructor
     * @param rawTag The raw HLS tag
     * @param start The start time of the metadata, relative to the file if START-DATE is not present, otherwise absolute time
     * @param end The end time of the metadata, relative to the file if END-DATE is not present, otherwise absolute time
     */
    public InPlaylistTimedMetadataEvent(@NonNull String rawTag, double start, double end) {
        this.rawTag = rawTag;
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the HLS tag that triggered this event.
     * @return a String of the raw HLS tag.
     */
    @NonNull
    public String getRawTag() {
        return rawTag;
    }

    /**
     * Get the start time of the metadata, relative to the file if START-DATE is not present, otherwise absolute time.
     * @return the start time of the metadata, relative to the file if START-DATE is not present, otherwise absolute time
     */
    public double getStart() {
        return start;
    }

    /**
     * Get the start time of the metadata, relative to the file if START-DATE is not present, otherwise absolute time.
     * @return the start time of the metadata, relative to the file if START-DATE is not present, otherwise absolute time
     */
    public double getMetadataTime() {
        // Returns the same stored value as getStart.
        return start;
    }

    /**
     * Get the end time of the metadata, relative to the file if END-DATE is not present, otherwise absolute time.
     * @return the end time of the metadata, relative to the file if END-DATE is not present, otherwise absolute time
     */
    public double getEnd() {
        return end;
    }

    /**
     * Returns the {@link MetadataType} of the current event.
     * @return the {@link MetadataType} of the current event.
     */
    public MetadataType getMetadataType() {
        // Subclasses override this, so only plain instances of this class report UNKNOWN.
        return MetadataType.UNKNOWN;
    }
}
