/*
 * Works in two steps: getScreenMetrics fills a DisplayMetrics from the activity's default display,
 * and getScreenType converts the shorter side of those metrics to dp and compares it with 600.
 */
package com.longtailvideo.jwplayer.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size class of the screen, reported to the web player's analytics.
 */
public final class ScreenUtils {
    public static final int SCREEN_TYPE_PHONE = 0;
    public static final int SCREEN_TYPE_TABLET = 1;

    /**
     * @return the metrics of the display the activity is shown on
     */
    public static DisplayMetrics getScreenMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * @return {@link #SCREEN_TYPE_TABLET} when the shorter side is at least 600dp, else
     *     {@link #SCREEN_TYPE_PHONE}
     */
    public static int getScreenType(DisplayMetrics metrics) {
        // Example: 1080 x 1920 at density 3.0 gives 360dp, a phone; 1600 x 2560 at density 2.0
        // gives 800dp, a tablet; exactly 600dp counts as a tablet. Using the shorter side gives
        // the same answer in both orientations.
        float shortSideDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        return shortSideDp >= 600 ? SCREEN_TYPE_TABLET : SCREEN_TYPE_PHONE;
    }
}
