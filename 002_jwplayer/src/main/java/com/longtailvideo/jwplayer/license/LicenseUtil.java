/*
 * Resolves the licence key in two steps: first a value saved in preferences under one fixed key,
 * then the application's manifest meta-data.
 */
package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.longtailvideo.jwplayer.core.PrefsStore;

/**
 * Reads and stores the licence key given with the app.
 */
public final class LicenseUtil {
    /**
     * Name of the app manifest's application meta-data that holds the licence key.
     */
    public static final String LICENSE_KEY_META_DATA = "com.longtailvideo.jwplayer.LICENSE_KEY";
    /**
     * Renaming this key makes previously stored licence keys unreadable.
     */
    private static final String LICENSE_KEY_PREF = "licenseKey";

    /**
     * Stores the licence key; it takes precedence over the manifest's.
     *
     * @param context the context
     * @param key     the licence key
     */
    public static void setLicenseKey(Context context, String key) {
        PrefsStore.setPref(context, LICENSE_KEY_PREF, key);
    }

    /**
     * Returns the licence key set with {@link #setLicenseKey}, else the one in the app manifest's
     * meta-data, else null.
     *
     * @param context the context
     * @return the licence key or null
     */
    public static String getLicenseKey(Context context) {
        String key = PrefsStore.getPref(context, LICENSE_KEY_PREF);
        // An empty stored key counts as unset, so storing an empty string restores the manifest
        // lookup.
        if (key != null && !key.isEmpty()) {
            return key;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(LICENSE_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; if it is not, the result is null, as
            // for a missing key.
            return null;
        }
    }
}
