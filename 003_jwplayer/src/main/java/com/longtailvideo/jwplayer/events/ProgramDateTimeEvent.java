package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * Event that is sent when an HLS stream contains a #EXT-X-PROGRAM-DATE-TIME tag.<p>
 * This event contains the absolute date and time of the HLS segment following the tag.
 * Use this class to access the tag’s raw notation and its corresponding Date object.
 */
public class ProgramDateTimeEvent extends InPlaylistTimedMetadataEvent {

    /**
     * Absolute wall-clock time of the following segment, already parsed. rawTag keeps the original
     * text.
     */
    private Date programDateTime;

    /**
     * Constructor
     * @param rawTag The raw EXT-X-PROGRAM-DATE-TIME tag
     * @param start The start time as a double, relative to the file
     * @param end The end time of the metadata as a double
     * @param programDateTime The absolute date and time represented by this tag, parsed from the tag.
     */
    public ProgramDateTimeEvent(@NonNull String rawTag, double start, double end, @NonNull Date programDateTime) {
        // Start here is relative to the file, as this tag has no START-DATE.
        super(rawTag, start, end);
        this.programDateTime = programDateTime;
    }

    /**
     * Returns the absolute date and time represented by this tag, parsed from the tag itself.
     * @return the absolute date and time represented by this tag, parsed from the tag itself.
     */
    @NonNull
    public Date getProgramDateTime() {
        return programDateTime;
    }

    /**
     * Always PROGRAM_DATE_TIME, which separates this from DATE_RANGE without instanceof.
     */
    @Override
    public MetadataType getMetadataType() {
        return MetadataType.PROGRAM_DATE_TIME;
    }
}
