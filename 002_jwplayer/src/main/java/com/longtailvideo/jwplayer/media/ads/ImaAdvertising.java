/*
 * Advertising variant that fixes the ad source to IMA and adds the IMA SDK settings. copy() goes
 * through the private constructor, which lets the superclass copy its own state through
 * super(toCopy) and then carries the settings across. The copy therefore keeps both the schedule
 * state and the settings.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.List;

/**
 * IMA advertising with a schedule of ad breaks and the IMA SDK settings its ads are requested
 * with.
 */
public class ImaAdvertising extends Advertising {
    private final ImaSdkSettings imaSdkSettings;

    public ImaAdvertising(List<AdBreak> schedule, ImaSdkSettings imaSdkSettings) {
        super(AdSource.IMA, schedule);
        this.imaSdkSettings = imaSdkSettings;
    }

    /**
     * Used by copy(). The settings object is shared by reference.
     */
    private ImaAdvertising(ImaAdvertising toCopy) {
        super(toCopy);
        this.imaSdkSettings = toCopy.imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    @Override
    public AdvertisingBase copy() {
        return new ImaAdvertising(this);
    }
}
