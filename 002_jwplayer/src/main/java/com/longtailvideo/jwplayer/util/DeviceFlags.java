/*
 * Static device check read from the system-wide Resources, so it needs no Context and works before
 * any exists.
 */
package com.longtailvideo.jwplayer.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Facts about the device that need no Context.
 */
public final class DeviceFlags {

    /**
     * @return whether the device runs in television UI mode (Android TV), as the system
     *     configuration reports it
     */
    public static boolean isTv() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // The mask keeps only the UI mode type bits, so night mode bits set alongside television
        // do not stop the match.
        return (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
