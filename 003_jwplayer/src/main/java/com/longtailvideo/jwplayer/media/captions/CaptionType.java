/*
 * Holds a single kind, CAPTIONS, which PlayerConfigJsonTest uses when it builds a Caption.
 */
package com.longtailvideo.jwplayer.media.captions;

/**
 * Kind of a caption track.
 */
public enum CaptionType {
    CAPTIONS
}
