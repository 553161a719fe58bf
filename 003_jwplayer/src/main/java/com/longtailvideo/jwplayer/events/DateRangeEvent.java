package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Map;

/**
 * Event that is sent when an HLS stream includes one or more DATERANGE tags in a segment.
 * This event contains metadata about a date range defined in the manifest,
 * including start and end times and optional user-data attributes.
 */
public class DateRangeEvent extends InPlaylistTimedMetadataEvent {
    /**
     * Package-private and non-final, so code in this package can reach or replace the map. The
     * getter returns this same reference.
     */
    Map<String, String> attributes;
    private String id;
    private Date startDate;
    /**
     * DURATION as written in the tag, in seconds. It is kept apart from the start and end held by
     * the base class.
     */
    private double duration;

    /**
     * Constructor
     * @param attributes Map of the attribute values present in the DATERANGE tag
     * @param rawTag The raw DATERANGE tag
     * @param start Start time of the DATERANGE. Could be relative to file or absolute if START-DATE attribute is present
     * @param end End time of the DATERANGE. Could be relative to file or absolute if END-DATE attribute is present
     * @param id The ID attribute of the DATERANGE tag
     * @param startDate The START-DATE attribute of the DATERANGE tag
     * @param duration The DURATION attribute of the DATERANGE tag
     */
    public DateRangeEvent(@NonNull Map<String, String> attributes, @NonNull String rawTag, double start, double end, @NonNull String id, @Nullable Date startDate, double duration) {
        // The base class keeps the raw tag and the start and end times shared by all timed
        // metadata.
        super(rawTag, start, end);
        this.attributes = attributes;
        this.id = id;
        // Null when the tag has no START-DATE attribute.
        this.startDate = startDate;
        this.duration = duration;
    }

    /**
     * Map all possible attributes present in the DATERANGE tag.
     * @return a Map of all attribute keys and their values.
     */
    @NonNull
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /**
     * Returns the ID value present in the DATERANGE tag.
     * @return the ID value present in the DATERANGE tag.
     */
    @NonNull
    public String getId() {
        return id;
    }

    /**
     * Returns the START-DATE present in the DATERANGE tag
     * @return the START-DATE present in the DATERANGE tag
     */
    @Nullable
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Returns the DURATION present in the DATERANGE tag
     * @return the DURATION present in the DATERANGE tag
     */
    public double getDuration() {
        return duration;
    }

    /**
     * Always DATE_RANGE, so listeners can branch on the type without instanceof.
     */
    @Override
    public MetadataType getMetadataType() {
        return MetadataType.DATE_RANGE;
    }
}
