/*
 * Immutable holder that pairs a license edition and key with an expiry time, which is private and
 * has no accessor here.
 */
package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.validation.LicenseEdition;

public final class License {

    public final LicenseEdition edition;
    public final String key;
    private final long expiryTime;

    public License(LicenseEdition edition, String key, long expiryTime) {
        this.edition = edition;
        this.key = key;
        this.expiryTime = expiryTime;
    }
}
