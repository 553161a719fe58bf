/*
 * Thin wrapper over DeviceFlags: the placeholder decision rests on nothing but the television
 * check, read afresh on each call.
 */
package com.longtailvideo.jwplayer.util;

/**
 * Device checks used when the player view is built and attached.
 */
public final class DeviceUtils {

    /**
     * A television shows the player as it is laid out: the view puts a PlaceholderView over the
     * WebView and sets up no fullscreen handler.
     *
     * @return whether the device is a television ({@link DeviceFlags#isTv()})
     */
    public static boolean isPlaceholderRequired() {
        return DeviceFlags.isTv();
    }
}
