package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public final class PlayStoreChecker {

    /**
     * Checks availability of an application package, usually the marketplace
     * (either market or vending).
     *
     * @param context - Context instance
     * @return Whether or not Google Play is installed on this device
     */
    public static boolean isPlayStoreInstalled(Context context) {
        boolean installed = false;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so these
        // count as installed.
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        PackageInfo p;
        for (int i = 0; i < packs.size(); i++) {
            p = packs.get(i);
            // The loop stops at the first of the two package names found.
            if (p.packageName.equals("com.google.market") || p.packageName.equals("com.android.vending")) {
                installed = true;
                break;
            }
        }
        return installed;
    }
}
