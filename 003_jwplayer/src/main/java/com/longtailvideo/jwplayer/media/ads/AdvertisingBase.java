package com.longtailvideo.jwplayer.media.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.util.JsonSerializable;

import org.json.JSONObject;

/**
 * Base class of an advertising configuration.
 */
public abstract class AdvertisingBase implements JsonSerializable {
    /**
     * Never null. The IMA checks in the setters below compare against it.
     */
    @NonNull
    private AdSource client;

    private String skipText;
    private String skipMessage;
    /**
     * -1 means the skip offset was never set.
     */
    private int skipOffset = -1;
    private String adMessage;
    private String cueText;
    private Boolean vpaidControls;
    private Integer requestTimeout;
    private AdRules adRules;

    /**
     * Base constructor for a advertising type.
     *
     * @param client the advertising client.
     */
    public AdvertisingBase(@NonNull AdSource client) {
        this.client = client;
    }

    /**
     * adRules is assigned by reference, so the copy and the original share one AdRules object.
     */
    public AdvertisingBase(AdvertisingBase toClone) {
        this.client = toClone.client;
        this.adMessage = toClone.adMessage;
        this.skipOffset = toClone.skipOffset;
        this.cueText = toClone.cueText;
        this.skipText = toClone.skipText;
        this.skipMessage = toClone.skipMessage;
        this.requestTimeout = toClone.requestTimeout;
        this.adRules = toClone.adRules;
        this.vpaidControls = toClone.vpaidControls;
    }

    /**
     * Gets the advertising source.
     *
     * @return An AdSource.
     */
    @NonNull
    public AdSource getClient() {
        return client;
    }

    /**
     * Set the advertising source.
     *
     * @param value the advertising client.
     */

    public void setClient(@NonNull AdSource value) {
        // The IMA checks run only when each setter is called. Values already set are kept when the
        // client changes.
        this.client = value;
    }

    /**
     * Gets the skip text.
     *
     * @return A string if set.
     */
    public String getSkipText() {
        return skipText;
    }

    /**
     * Set the skip text.
     *
     * @param skipText The skip text.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setSkipText(String skipText) throws AdvertisingException {
        // Throws the unchecked AdvertisingException when the client is IMA. All other sources are
        // accepted.
        checkNotIma(client, "Skip Text");
        this.skipText = skipText;
    }

    /**
     * Gets the skip message.
     *
     * @return A string if set.
     */
    public String getSkipMessage() {
        return skipMessage;
    }

    /**
     * Set the skip message.
     *
     * @param skipMessage The skip message.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setSkipMessage(String skipMessage) throws AdvertisingException {
        checkNotIma(client, "Skip Message");
        this.skipMessage = skipMessage;
    }

    /**
     * Gets the skip offset.
     *
     * @return the skip offset, or -1 if not set
     */
    public int getSkipOffset() {
        return skipOffset;
    }

    /**
     * Set the skip offset.
     *
     * @param skipOffset An integer representing the skip position.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setSkipOffset(int skipOffset) throws AdvertisingException {
        checkNotIma(client, "Skip Offset");
        this.skipOffset = skipOffset;
    }

    /**
     * Gets the ad message.
     *
     * @return A string if set.
     */
    public String getAdMessage() {
        return adMessage;
    }

    /**
     * Set the ad message.
     *
     * @param adMessage The ad message.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setAdMessage(String adMessage) throws AdvertisingException {
        // Same rule as checkNotIma, written inline with a differently worded message.
        if (client == AdSource.IMA) {
            throw new AdvertisingException(String.format("Setting the Ad Message is not supported for %s Ads!", client));
        }
        this.adMessage = adMessage;
    }

    /**
     * Gets the cue text.
     *
     * @return A string if set.
     */
    public String getCueText() {
        return cueText;
    }

    /**
     * Set the cue text.
     *
     * @param cueText The cue text.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setCueText(String cueText) throws AdvertisingException {
        if (client == AdSource.IMA) {
            throw new AdvertisingException(String.format("Setting the Cue Text is not supported for %s Ads!", client));
        }
        this.cueText = cueText;
    }

    /**
     * Set whether player controls are shown during VPAID ads.
     *
     * @param vpaidControls True to show controls, false to hide.
     */
    public void setVpaidControls(Boolean vpaidControls) {
        // Not restricted by client, unlike the skip and message setters.
        this.vpaidControls = vpaidControls;
    }

    /**
     * Returns whether player controls are shown during VPAID ads.
     *
     * @return Boolean value, or null if not set.
     */
    @Nullable
    public Boolean getVpaidControls() {
        return vpaidControls;
    }

    /**
     * Set the ad request timeout.
     *
     * @param requestTimeout The timeout interval.
     */
    public void setRequestTimeout(Integer requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    /**
     * Returns the ad request timeout.
     *
     * @return Integer value, or null if not set.
     */
    public Integer getRequestTimeout() {
        return this.requestTimeout;
    }

    /**
     * Set the ad rules.
     *
     * @param rules An {@link AdRules} object.
     * @throws AdvertisingException if this operation is not supported for the ad source
     */
    public void setAdRules(AdRules rules) {
        // Throws for IMA even though no throws clause is declared. The exception is unchecked.
        if (client == AdSource.IMA) {
            throw new AdvertisingException(String.format("Setting Ad Rules is not supported for %s Ads!", client));
        }
        this.adRules = rules;
    }

    /**
     * Retrieves the AdRules object.
     *
     * @return null if not set.
     */
    public AdRules getAdRules() {
        return this.adRules;
    }

    /**
     * Each subclass returns a copy of its own concrete type.
     */
    public abstract AdvertisingBase copy();

    @Override
    public JSONObject toJson() {
        // Subclasses add their own keys on top of this object.
        return AdvertisingHelper.toJson(this);
    }

    /**
     * The message uses AdSource.toString(), e.g. "Setting the Skip Text is not supported for ima
     * Ads!".
     */
    private static void checkNotIma(AdSource source, String feature) {
        if (source == AdSource.IMA) {
            throw new AdvertisingException(String.format("Setting the %s is not supported for %s Ads!", feature, source));
        }
    }
}
