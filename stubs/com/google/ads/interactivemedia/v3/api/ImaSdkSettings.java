// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.ImaSdkSettings.
package com.google.ads.interactivemedia.v3.api;

public final class ImaSdkSettings {
    ImaSdkSettings() {
    }

    /**
     * The stand-in plays every ad break as soon as it is due, which is what the library asks for
     * (true); so the value is not kept.
     */
    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
    }
}
