/*
 * Constants carry no data; INVALID and NONE are distinct values, so code has to check for each one
 * separately.
 */
package com.longtailvideo.jwplayer.license.validation;

/**
 * License editions. NONE means no edition is known yet.
 */
public enum LicenseEdition {
    FREE,
    PREMIUM,
    PLATINUM,
    ENTERPRISE,
    UNLIMITED,
    LEGACY_ADS,
    TRIAL,
    DEVELOPER,
    INVALID,
    NONE
}
