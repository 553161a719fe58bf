/*
 * Builds a table once, in a static block, of the license editions each FeatureType allows, and
 * answers whether a given edition permits a feature. getRequiredFeatures derives from a
 * PlayerConfig the features it needs. checkExpiry logs mismatches between an edition and an expiry
 * timestamp. The checks report problems through error logs.
 */
package com.longtailvideo.jwplayer.license.validation;

import android.content.Context;
import android.util.Log;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Checks license editions against the player features they allow.
 */

public final class LicenseValidator {
    /**
     * Every FeatureType passed to isEditionAllowed needs an entry here, because a missing one
     * yields a null array.
     */
    private static final HashMap<FeatureType, LicenseEdition[]> editionsByFeature = new HashMap<>();

    static {
        // Each list is a subset of the one above it: SETUP adds FREE to CASTING, CASTING adds
        // PREMIUM to ADS, and ADS adds PLATINUM to the DRM group.
        for (FeatureType feature : FeatureType.values()) {
            switch (feature) {
                case ADS:
                // PLAYBACK guards playAd, an ad command, so it takes the ADS list.
                case PLAYBACK:
                    editionsByFeature.put(feature, new LicenseEdition[]{LicenseEdition.PLATINUM,
                            LicenseEdition.ENTERPRISE, LicenseEdition.UNLIMITED, LicenseEdition.LEGACY_ADS, LicenseEdition.TRIAL, LicenseEdition.DEVELOPER});
                    break;
                case SETUP:
                    editionsByFeature.put(feature, new LicenseEdition[]{LicenseEdition.FREE, LicenseEdition.PREMIUM, LicenseEdition.PLATINUM,
                            LicenseEdition.ENTERPRISE, LicenseEdition.UNLIMITED, LicenseEdition.LEGACY_ADS, LicenseEdition.TRIAL, LicenseEdition.DEVELOPER});
                    break;
                case CASTING:
                    editionsByFeature.put(feature, new LicenseEdition[]{LicenseEdition.PREMIUM,
                            LicenseEdition.PLATINUM, LicenseEdition.ENTERPRISE, LicenseEdition.UNLIMITED, LicenseEdition.LEGACY_ADS, LicenseEdition.TRIAL, LicenseEdition.DEVELOPER});
                    break;
                // RECOMMENDATIONS and DRM fall through and share the IMA_DAI list.
                case RECOMMENDATIONS:
                case DRM:
                case IMA_DAI:
                    editionsByFeature.put(feature, new LicenseEdition[]{
                            LicenseEdition.ENTERPRISE, LicenseEdition.UNLIMITED, LicenseEdition.LEGACY_ADS, LicenseEdition.TRIAL, LicenseEdition.DEVELOPER});
                    break;
            }
        }
    }

    /**
     * Logs an error and returns false if the edition does not allow the feature.
     */
    public static boolean checkEdition(Context context, FeatureType forFeature, LicenseEdition requiredEdition) {
        boolean isValid = isEditionAllowed(forFeature, requiredEdition);
        if (!isValid) {
            // The edition that failed is formatted into the invalid_key_edition string resource.
            Log.e("LICENSE ERROR", context.getString(R.string.invalid_key_edition, requiredEdition));
        }
        return isValid;
    }

    private static boolean isEditionAllowed(FeatureType featureType, LicenseEdition requiredEdition) {
        // Linear scan comparing enum constants by identity; for example, FREE checked against ADS
        // runs through all six entries and returns false.
        LicenseEdition[] allowedEditions = editionsByFeature.get(featureType);
        for (LicenseEdition edition : allowedEditions) {
            if (edition == requiredEdition) {
                return true;
            }
        }
        return false;
    }

    public static void checkExpiry(Context context, LicenseEdition edition, long expiration) {
        // This check only logs and does not stop the method, so INVALID with a positive expiration
        // logs both this message and the expired one.
        if (!isEditionAllowed(FeatureType.SETUP, edition)) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_edition_not_valid_for_player, edition));
        }
        // A positive expiration on an INVALID edition is reported as expired, and the method
        // returns before the check below.
        if (edition == LicenseEdition.INVALID && expiration > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_has_expired));
            return;
        }
        boolean expires = edition == LicenseEdition.TRIAL || edition == LicenseEdition.DEVELOPER;

        // Any edition other than TRIAL or DEVELOPER must have an expiration of zero or less;
        // otherwise an error is logged.
        if (!expires && expiration > 0) {
            Log.e("LICENSE ERROR", context.getString(R.string.license_contains_expiration));
        }
    }


    /**
     * Returns the features that the given config requires.
     */
    public static FeatureType[] getRequiredFeatures(PlayerConfig config) {
        // Features are appended in a fixed order, ADS, DRM, IMA_DAI, each at most once.
        List<FeatureType> featureList = new LinkedList<>();

        if (config.usesAdvertising()) {
            featureList.add(FeatureType.ADS);
        }

        if (config.usesDrm()) {
            featureList.add(FeatureType.DRM);
        }

        boolean usesIma = false;
        // usesIma stops the playlist scan below from adding IMA_DAI a second time.
        if (config.getAdvertising() != null && config.getAdvertising() instanceof ImaDaiAdvertising) {
            usesIma = true;
            featureList.add(FeatureType.IMA_DAI);
        }

        //For client setups using dai configuration that is defined in the playlist item
        if (!usesIma && config.getPlaylist() != null) {
            for (PlaylistItem item : config.getPlaylist()) {
                if (item.getImaDaiSettings() != null) {
                    featureList.add(FeatureType.IMA_DAI);
                    // One playlist item with DAI settings is enough, and break keeps IMA_DAI to a
                    // single entry.
                    break;
                }
            }
        }

        FeatureType[] requiredFeatures = new FeatureType[featureList.size()];
        // toArray fills the presized array and returns it, so a config that needs no features
        // gives a zero-length array, not null.
        return featureList.toArray(requiredFeatures);
    }

}
