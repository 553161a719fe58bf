/*
 * Parses optional string settings. Null or empty input means unset and returns null; any other
 * text must be a valid value, or an exception is thrown.
 */
package com.longtailvideo.jwplayer.util;

public final class ValueParser {
    public static Boolean parseBoolean(String stringVal) {
        if (stringVal == null || stringVal.equals("")) {
            return null;
        } else if (stringVal.equalsIgnoreCase("true")) {
            return true;
        } else if (stringVal.equalsIgnoreCase("false")) {
            return false;
        } else {
            throw new RuntimeException("Could not parse " + stringVal + " into boolean value");
        }
    }

    public static Integer parseInteger(String stringVal) {
        if (stringVal == null || stringVal.equals("")) {
            return null;
        } else {
            // Integer.valueOf throws NumberFormatException for text such as " 5" or "5.0".
            return Integer.valueOf(stringVal);
        }
    }
}
