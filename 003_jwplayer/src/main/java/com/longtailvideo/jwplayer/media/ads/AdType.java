/*
 * Distinguishes linear from nonlinear ads.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdType {
    LINEAR, NONLINEAR;
}
