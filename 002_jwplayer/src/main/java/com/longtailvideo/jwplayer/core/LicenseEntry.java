/*
 * Groups a name, an enabled flag and the feature types given as varargs into one record with final
 * fields.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.validation.FeatureType;

/**
 * The type License entry.
 */
final class LicenseEntry {
    final String name;
    final FeatureType[] licenses;
    final boolean enabled;

    LicenseEntry(String name, boolean enabled, FeatureType... licenses) {
        this.name = name;
        this.licenses = licenses;
        this.enabled = enabled;
    }
}
