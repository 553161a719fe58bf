/*
 * Two static helpers wrap TypedArray reads so that callers can tell a missing attribute from one
 * that is explicitly set to false or 0.
 */
package com.longtailvideo.jwplayer.util;

import android.content.res.TypedArray;

/**
 * Reads XML attributes of a player view as boxed values, so that an attribute left out stays unset.
 */
public final class TypedArrayUtils {
    /**
     * Null when the attribute at index is not set.
     */
    public static Boolean getBoolean(TypedArray typedArray, int index) {
        // hasValue is tested first, so the false fallback is never what the caller sees: a set
        // false comes back as Boolean.FALSE, and an absent attribute as null.
        return typedArray.hasValue(index) ? typedArray.getBoolean(index, false) : null;
    }

    /**
     * Null when the attribute at index is not set.
     */
    public static Integer getInteger(TypedArray typedArray, int index) {
        // Likewise, the 0 fallback is never returned, so a real zero and an unset value stay
        // distinct.
        return typedArray.hasValue(index) ? typedArray.getInteger(index, 0) : null;
    }
}
