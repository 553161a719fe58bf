/*
 * Renaming a constant renames its JSON key, which LocalizationConfigTest reads by these exact
 * strings.
 */
package com.longtailvideo.jwplayer.localization;

/**
 * Keys of the localized error messages; name() is the JSON key.
 */
public enum ErrorMessageKey {
    badConnection,
    cantLoadPlayer,
    cantPlayVideo,
    liveStreamDown,
    protectedContent,
    technicalError
}
