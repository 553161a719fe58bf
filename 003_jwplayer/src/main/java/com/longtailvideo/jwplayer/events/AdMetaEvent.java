/*
 * Holds the metadata of one ad as 35 final fields, filled in a single pass by the constructor and
 * read back through one getter per field. No field is derived, checked or copied: every getter
 * returns exactly the reference or value the constructor received. Unlike the other ad events, no
 * getter carries a nullness annotation, so callers get no promise that any object-typed value is
 * present. The schedule is passed in already built as an AdScheduleFromEvent rather than parsed
 * here.
 */
package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;

import java.util.List;

/**
 * This event will fire when the player is <b>notifying that there is additional VAST metadata to be consumed</b>.
 */
public class AdMetaEvent implements Event {


    private final AdSource client;
    private final String adBreakId;
    private final String adPlayId;
    private final String offset;
    private final String id;
    private final String tag;
    private final AdPosition adPosition;
    /**
     * sequence, wItem, wCount, skipOffset and vastVersion are primitive ints, so each always holds
     * a number; a source value that was absent cannot be stored as null.
     */
    private final int sequence;
    private final int wItem;
    private final int wCount;
    private final String adSystem;
    private final int skipOffset;
    /**
     * Taken as a finished object, possibly null; when it was built from JSON, a failed read leaves
     * its item at -1 and its other fields blank.
     */
    private final AdScheduleFromEvent adSchedule;
    private final String adTitle;
    private final String description;
    private final String adId;
    private final String creativeId;
    private final String creativeAdId;
    /**
     * Boxed, so it may be null; unboxing it directly, as in an if condition, throws
     * NullPointerException when it is null.
     */
    private final Boolean conditionalAdOptOut;
    /**
     * Stored as an int here, while AdImpressionEvent keeps its vastVersion as a String.
     */
    private final int vastVersion;
    private final String clickThroughUrl;
    private final String linear;
    private final Boolean mediaFileCompliance;
    /**
     * final only fixes the reference; the array's elements stay writable, and any change is seen
     * by every holder of this event.
     */
    private final String[] nonComplianceReasons;
    private final MediaFile mediaFile;
    /**
     * Primitive, so it is always true or false; AdViewableImpressionEvent carries its viewable
     * value as an int instead.
     */
    private final boolean viewable;
    private final String creativeType;
    private final String[] categories;
    // Skipadstate
    private final String adMessage;
    /**
     * Stored as passed, so the list's contents are whatever the caller's list holds, including any
     * later changes to it.
     */
    private final List<AdCompanion> companions;
    private final String skipMessage;
    private final String skipText;
    private final String type;
    private final String universalAdIdRegistry;
    private final String universalAdIdValue;

    /**
     * Arguments are positional and many share the same type.
     */
    public AdMetaEvent(
            AdSource client,
            String adBreakId,
            String adPlayId,
            String offset,
            String id,
            String tag,
            AdPosition adPosition,
            int sequence,
            int wItem,
            int wCount,
            String adSystem,
            int skipOffset,
            AdScheduleFromEvent adSchedule,
            String adTitle,
            String description,
            String adId,
            String creativeId,
            String creativeAdId,
            Boolean conditionalAdOptOut,
            int vastVersion,
            String clickThroughUrl,
            String linear,
            Boolean mediaFileCompliance,
            String[] nonComplianceReasons,
            MediaFile mediaFile,
            boolean viewable,
            String creativeType,
            String[] categories,
            String adMessage,
            List<AdCompanion> companions,
            String skipMessage,
            String skipText,
            String type,
            String universalAdIdRegistry,
            String universalAdIdValue) {
        // Each argument goes straight into its field with no check; swapping two String arguments
        // such as adBreakId and adPlayId still compiles and stores each in the other's field.
        this.client = client;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.offset = offset;
        this.id = id;
        this.tag = tag;
        this.adPosition = adPosition;
        this.sequence = sequence;
        this.wItem = wItem;
        this.wCount = wCount;
        this.adSystem = adSystem;
        this.skipOffset = skipOffset;
        this.adSchedule = adSchedule;
        this.adTitle = adTitle;
        this.description = description;
        this.adId = adId;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
        this.conditionalAdOptOut = conditionalAdOptOut;
        this.vastVersion = vastVersion;
        this.clickThroughUrl = clickThroughUrl;
        this.linear = linear;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
        this.mediaFile = mediaFile;
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.categories = categories;
        this.adMessage = adMessage;
        this.companions = companions;
        this.skipMessage = skipMessage;
        this.skipText = skipText;
        this.type = type;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
    }

    /**
     * Returns whatever was passed, possibly null; the same holds for every object-typed getter
     * below.
     */
    public AdSource getClient() {
        return client;
    }

    public String getAdBreakId() {
        return adBreakId;
    }

    public String getAdPlayId() {
        return adPlayId;
    }

    public String getOffset() {
        return offset;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public int getSequence() {
        return sequence;
    }

    public int getWItem() {
        return wItem;
    }

    public int getWCount() {
        return wCount;
    }

    public String getAdSystem() {
        return adSystem;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public AdScheduleFromEvent getAdSchedule() {
        return adSchedule;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public Boolean getConditionalAdOptOut() {
        return conditionalAdOptOut;
    }

    /**
     * Gives the int form; callers comparing with AdImpressionEvent's String version must convert
     * one side.
     */
    public int getVastVersion() {
        return vastVersion;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getLinear() {
        return linear;
    }

    public Boolean getMediaFileCompliance() {
        return mediaFileCompliance;
    }

    /**
     * Returns the stored array itself, so writing into it changes what later calls see.
     */
    public String[] getNonComplianceReasons() {
        return nonComplianceReasons;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * Returns the primitive flag, never null.
     */
    public boolean ismViewable() {
        return viewable;
    }

    public String getCreativeType() {
        return creativeType;
    }

    /**
     * Same array instance on every call; copy it before changing it.
     */
    public String[] getCategories() {
        return categories;
    }

    public String getAdMessage() {
        return adMessage;
    }

    /**
     * Returns the stored list; any element change is visible through this event.
     */
    public List<AdCompanion> getCompanions() {
        return companions;
    }

    public String getSkipMessage() {
        return skipMessage;
    }

    public String getSkipText() {
        return skipText;
    }

    public String getType() {
        return type;
    }

    public String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    /**
     * Same as the registry getter: may be null, since nothing checks either value.
     */
    public String getUniversalAdIdValue() {
        return universalAdIdValue;
    }
}
