package com.longtailvideo.jwplayer.media.ads;

/**
 * The position within the timeline that the Advertisement will play in.
 */
public enum AdPosition {

    PRE,
    MID,
    POST,
    API,
    /**
     * Used when the position is none of the others.
     */
    UNKNOWN;

}
