/*
 * VMAP counterpart of ImaAdvertising: the superclass receives the tag and the ad source, fixed to
 * IMA, and this class adds the IMA SDK settings. copy() builds a new instance through the private
 * constructor, which copies the superclass state first and then the settings.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * IMA advertising from a VMAP tag, with the IMA SDK settings its ads are requested with.
 */
public class ImaVMAPAdvertising extends VMAPAdvertising {
    private final ImaSdkSettings imaSdkSettings;

    public ImaVMAPAdvertising(String tag, ImaSdkSettings imaSdkSettings) {
        super(AdSource.IMA, tag);
        this.imaSdkSettings = imaSdkSettings;
    }

    /**
     * Used by copy(). The settings object is shared by reference.
     */
    private ImaVMAPAdvertising(ImaVMAPAdvertising toCopy) {
        super(toCopy);
        this.imaSdkSettings = toCopy.imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    @Override
    public AdvertisingBase copy() {
        return new ImaVMAPAdvertising(this);
    }
}
