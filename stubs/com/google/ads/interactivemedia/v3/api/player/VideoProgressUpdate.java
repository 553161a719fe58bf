// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate:
// a position and duration, made from milliseconds and read in seconds.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    /** The answer while a player knows no position or duration yet. */
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    private final float currentTime;
    private final float duration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTime = currentTimeMs / 1000.0f;
        this.duration = durationMs / 1000.0f;
    }

    /** @return the position in seconds */
    public float getCurrentTime() {
        return currentTime;
    }

    /** @return the duration in seconds */
    public float getDuration() {
        return duration;
    }
}
