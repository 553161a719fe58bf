package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.license.features.LicenseFeature;

/**
 * The type License entry.
 */
final class LicenseEntry {
    final String component;
    final LicenseFeature[] licenses;
    final boolean watermark;

    LicenseEntry(String component, boolean watermark, LicenseFeature... licenses) {
        this.component = component;
        this.licenses = licenses;
        this.watermark = watermark;
    }
}
