/*
 * Enumerates the kinds of content a companion ad can carry.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdCompanionType {
    STATIC,
    IFRAME,
    HTML;
}
