/*
 * Wraps an ImaDaiSettings as an advertising configuration whose client is always IMA_DAI.
 */
package com.longtailvideo.jwplayer.media.ads.dai;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;

public class ImaDaiAdvertising extends AdvertisingBase {
    private ImaDaiSettings settings;

    public ImaDaiAdvertising(@NonNull ImaDaiSettings settings) {
        super(AdSource.IMA_DAI);
        this.settings = settings;
    }

    /**
     * The copy shares the other instance's ImaDaiSettings object, because only the reference is
     * copied.
     */
    public ImaDaiAdvertising(@NonNull ImaDaiAdvertising other) {
        super(other);
        this.settings = other.settings;
    }

    @NonNull
    public ImaDaiSettings getImaDaiSettings() {
        return settings;
    }

    public void setImaDaiSettings(@NonNull ImaDaiSettings settings) {
        this.settings = settings;
    }

    @Override
    public AdvertisingBase copy() {
        return new ImaDaiAdvertising(this);
    }
}
