package com.longtailvideo.jwplayer.util;

import androidx.annotation.Nullable;

public class ClassUtils {
    public static boolean isClassAvailable(String className) {
        boolean doesExist;
        try {
            // initialize=false checks that the class is present without running its static
            // initializers.
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            doesExist = true;
        } catch(ClassNotFoundException e) {
            doesExist = false;
        }
        return doesExist;
    }

    /**
     * Given an ordered array of class names as strings, load the first available class
     * among the first two entries
     * @param classNames    Array of fully-qualified class names
     * @return              The first available class, or null if neither is available
     */
    @Nullable
    public static Class loadFirstClass(String... classNames) {
        // Only indexes 0 and 1 are tried and later names are ignored. With one name that fails to
        // load, index 1 throws.
        for (int i = 0; i < 2; i++) {
            try {
                // Uses the caller's loader and initializes the class, unlike isClassAvailable.
                return Class.forName(classNames[i]);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
