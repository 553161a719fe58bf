package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.VMAPInfo;
import com.longtailvideo.jwplayer.media.playlists.MediaFile;

/**
 * This event will fire when the player is <b>notifying when a VAST ad impression has begun loading and when a VMAP ad has been fetched and parsed</b>.
 */
public class AdImpressionEvent implements Event {

    private final AdPosition adPosition;
    private final String adSystem;
    private final String adTitle;
    private final String adId;
    private final String clickThroughUrl;
    private final AdSource client;
    private final String creativeType;
    /**
     * linear is kept as its own string, separate from creativeType, so the two may disagree and
     * are never reconciled here.
     */
    private final String linear;
    private final MediaFile mediaFile;
    private final String tag;
    private final String vastVersion;
    private final String wrapper;
    private final VMAPInfo vmapInfo;
    private final String universalAdIdRegistry;
    private final String universalAdIdValue;
    /**
     * These are Boolean rather than boolean, so null means the value was not supplied, which is
     * distinct from false.
     */
    private final Boolean conditionalAdOptOut;
    private final String[] categories;
    private final Boolean mediaFileCompliance;
    private final String[] nonComplianceReasons;
    private final String creativeId;
    private final String creativeAdId;

    /**
     * The constructor takes 21 positional arguments, most of them String. Callers must keep the
     * exact order, because swapping two String arguments such as adId and creativeId still
     * compiles.
     */
    public AdImpressionEvent(
            AdPosition adPosition,
            String adSystem,
            String adTitle,
            String adId,
            String clickThroughUrl,
            AdSource client,
            String creativeType,
            String linear,
            MediaFile mediaFile,
            String tag,
            String vastVersion,
            String wrapper,
            VMAPInfo vmapInfo,
            String universalAdIdRegistry,
            String universalAdIdValue,
            Boolean conditionalAdOptOut,
            String[] categories,
            Boolean mediaFileCompliance,
            String[] nonComplianceReasons,
            String creativeId,
            String creativeAdId) {
        this.adPosition = adPosition;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.adId = adId;
        this.clickThroughUrl = clickThroughUrl;
        this.client = client;
        this.creativeType = creativeType;
        this.linear = linear;
        // The media file may be null, for example for an event that only reports a fetched VMAP
        // response.
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.wrapper = wrapper;
        this.vmapInfo = vmapInfo;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
        this.conditionalAdOptOut = conditionalAdOptOut;
        // Both arrays are stored by reference, so the getters return the very array the caller
        // passed. Changing its elements later changes what every listener sees.
        this.categories = categories;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
    }

    /**
     * The position of the ad break. Its value is one of 2 possibilities: <ul>  <li>pre: an ad break that happens <b>before</b> the video content.</li>  <li>post: an ad break that happens <b>after</b> the video content.</li> </ul>
     */
    public @NonNull AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * Name of the ad system.
     */
    public @Nullable String getAdSystem() {
        return adSystem;
    }

    /**
     * The title for the ad as indicated in the VAST AdTitle node.
     */
    public @Nullable String getAdTitle() {
        return adTitle;
    }

    /**
     * The identifier for the ad as indicated in the VAST ad "id" attribute.
     */
    public @Nullable String getAdId() {
        return adId;
    }

    /**
     * The URL to visit when the ad is clicked as indicated in the VAST ClickThrough node.
     */
    public @Nullable String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * The origin (client) of the advertising. Its value is one of 3: <ul> <li>vast: the vast client</li> <li>ima: the ima dai client </li> <li>googima: the ima sdk client</li> </ul>
     */
    public @NonNull AdSource getClient() {
        return client;
    }

    /**
     * Identifies whether the creativeType of this response are a "linear" or "nonLinear"
     */
    public @Nullable String getCreativeType() {
        return creativeType;
    }

    /**
     * The type of the ad as indicated in the VAST doc which is "nonLinear" or "linearType"
     */
    public @Nullable String getLinear() {
        return linear;
    }

    /**
     * The media file for whom an ad impression was loaded
     */
    public @Nullable MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull String getTag() {
        return tag;
    }

    /**
     * The VAST Version of the creative.
     */
    public @Nullable String getVastVersion() {
        return vastVersion;
    }

    /**
     * The returned VMAP response.
     */
    public @Nullable VMAPInfo getVmapInfo() {
        return vmapInfo;
    }

    /**
     * The returned Universal Ad Id Registry.
     */
    public @Nullable String getUniversalAdIdRegistry() {
        return universalAdIdRegistry;
    }

    /**
     * The returned Universal Ad Id Ad Id value.
     */
    public @Nullable String getUniversalAdIdValue() {
        return universalAdIdValue;
    }

    /**
     * The returned Conditional Ad Opt Out.
     */
    public @Nullable Boolean getConditionalAdOptOut() {
        return conditionalAdOptOut;
    }

    /**
     * The returned Categories.
     */
    public @Nullable String[] getCategories() {
        // The stored array itself is returned, so a listener that edits it affects every other
        // listener of this event.
        return categories;
    }

    /**
     * The returned MediaFile compliance.
     */
    public @Nullable Boolean getMediaFileCompliance() {
        return mediaFileCompliance;
    }

    /**
     * The returned Reasons for MediaFile Non Compliance.
     */
    public @Nullable String[] getNonComplianceReasons() {
        // The stored array is returned as is; null means no reasons were supplied, which is
        // distinct from an empty array.
        return nonComplianceReasons;
    }

    /**
     * The returned Creative ID.
     */
    public @Nullable String getCreativeId() {
        return creativeId;
    }

    /**
     * The returned Creative Ad ID.
     */
    public @Nullable String getCreativeAdId() {
        return creativeAdId;
    }
}
