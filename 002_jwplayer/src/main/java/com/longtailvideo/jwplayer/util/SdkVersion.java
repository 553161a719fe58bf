/*
 * Builds the SDK version name from a fixed release number, a plus sign and the build number.
 */
package com.longtailvideo.jwplayer.util;

import com.longtailvideo.jwplayer.PlayerConstants;

public final class SdkVersion {
    public static String getVersionName() {
        StringBuilder sb = new StringBuilder("3.15.1+");
        sb
            .append(PlayerConstants.BUILD_NUMBER);
        return sb.toString();
    }
}
