package com.longtailvideo.jwplayer.media.ads;

import java.util.Locale;

/**
 * Valid types of sources for ads.
 */
public enum AdSource {
    /**
     * Video Ad Serving Template
     */
    VAST("VAST"),
    /**
     * Google Interactive Media Ads SDK
     */
    IMA("GOOGIMA"),
    /**
     * FreeWheel Ads SDK
     */
    FW("FREEWHEEL"),

    /**
     * Google Interactive Media Ads SDK DAI
     */
    IMA_DAI("IMA_DAI");

    /**
     * Used only for matching in valueByName. It never appears in toString().
     */
    private final String displayName;

    AdSource(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public final String toString() {
        // Gives the lower-case constant name, e.g. "ima" or "fw". This is what JSON output and
        // error messages show.
        return super.toString().toLowerCase(Locale.US);
    }

    /**
     * Convert from a JSON title to a AdSource, matching either the client name or the enum name.
     *
     * @param name the JSON title
     * @return the {@link AdSource} corresponding to this title
     */
    public static AdSource valueByName(String name) {
        // Matches case-insensitively on either the display name ("googima") or the constant name
        // ("ima").
        for (AdSource source : AdSource.values()) {
             if (source.displayName.equalsIgnoreCase(name) || source.toString().equalsIgnoreCase(name)) {
                 return source;
             }
        }
        // If the strings don't match anyway, try assuming the enum values are equivalent (i.e. VAST == VAST)
        return valueOf(name.toUpperCase(Locale.US));
    }
}
