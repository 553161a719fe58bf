/*
 * Converts colors between ints and #RRGGBB text, dropping alpha both ways: 0xFF336699 becomes
 * "#336699", and "#336699" parses to 0x336699.
 */
package com.longtailvideo.jwplayer.util;

public final class ColorUtils {
    public static String toHexString(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static int parseColor(String s, int defaultInt) {
        // Null or unparseable input returns defaultInt.
        int ret = defaultInt;
        if (s != null) {
            if (s.startsWith("#")) {
                s = s.substring(1);
            }
            try {
                ret = Integer.parseInt(s, 16) & 0xffffff;
            } catch (NumberFormatException e) {
                // Keep the default
            }
        }
        return ret;

    }
}
