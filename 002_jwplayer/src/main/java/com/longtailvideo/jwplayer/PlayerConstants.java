/*
 * Public constants: code 108, boolean true and false flags, a release-build flag and build number
 * zero.
 */
package com.longtailvideo.jwplayer;

public final class PlayerConstants {

    public static final Integer CODE_108 = 108;
    public static final Boolean FLAG_FALSE = false;
    public static final Boolean FLAG_TRUE = true;
    public static final Boolean RELEASE_BUILD = true;
    public static final Integer BUILD_NUMBER = 0;
}
