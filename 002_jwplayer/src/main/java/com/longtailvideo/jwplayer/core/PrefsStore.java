package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The type Prefs store.
 */
public final class PrefsStore {
    /**
     * Get pref string.
     *
     * @param context the context
     * @param key     the key
     * @return the string
     */
    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * Set pref.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void setPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);

        prefs.edit().putString(key, value).apply();
    }
}
