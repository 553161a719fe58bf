package com.longtailvideo.jwplayer.media.playlists;

/**
 * Types of MediaSource supported by the player.
 */
public enum MediaType {
    HLS,
    MP4,
    /**
     * typeAsMediaType maps "m3u8" to HLS, so parsing never yields this.
     */
    @Deprecated
    M3U8,
    ISM,
    MPD,
    AAC,
    MP3,
    WEBM,
    MPEG
}
