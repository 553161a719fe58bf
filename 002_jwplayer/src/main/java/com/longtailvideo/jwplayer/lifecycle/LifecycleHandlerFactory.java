/*
 * Static factory; each call to create returns a new LifecycleHandler, never a shared one.
 */
package com.longtailvideo.jwplayer.lifecycle;

import android.content.Context;

/**
 * Makes the {@link LifecycleHandler} of a new player view.
 */
public final class LifecycleHandlerFactory {

    public static LifecycleHandler create(Context context) {
        return new LifecycleHandler();
    }
}
