/*
 * Only two constants, WEB and CAST, so a switch over ProviderType has exactly these cases.
 */
package com.longtailvideo.jwplayer.core.providers;

/**
 * Kinds of provider that playback can be routed to.
 */
public enum ProviderType {
    WEB,
    CAST
}
