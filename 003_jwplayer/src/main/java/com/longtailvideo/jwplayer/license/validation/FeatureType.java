/*
 * Plain constants carrying no data, so which edition allows which feature is not kept here.
 */
package com.longtailvideo.jwplayer.license.validation;

/**
 * Player features that a license edition may allow.
 */
public enum FeatureType {
    ADS,
    SETUP,
    CASTING,
    RECOMMENDATIONS,
    DRM,
    IMA_DAI,
    PLAYBACK
}
