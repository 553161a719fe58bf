// Not an ExoPlayer 2 type: the ExoPlayer 2 stand-in's description of media, since the stand-in
// decodes nothing. Whoever uses the stand-in (a test) describes the media found at a URI: its
// duration (unknown otherwise), track formats, manifest, protection, timed metadata or a load
// error; the stand-in player reads it when it prepares a source for that URI, and records here the
// source it prepared and the data source it opened.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class StandInMedia {
    private static final Map<String, StandInMedia> MEDIA = new HashMap<>();

    /** The source the last prepared player was given, and the data source it opened for it. */
    public static BaseMediaSource lastPreparedSource;
    public static DataSource lastOpenedDataSource;

    long durationMs = C.TIME_UNSET;
    TrackGroupArray video = TrackGroupArray.EMPTY;
    TrackGroupArray audio = TrackGroupArray.EMPTY;
    TrackGroupArray text = TrackGroupArray.EMPTY;
    Object manifest;
    byte[] drmInitData;
    IOException error;
    final TreeMap<Long, Metadata> timedMetadata = new TreeMap<>();

    public static StandInMedia describe(String uri) {
        StandInMedia media = new StandInMedia();
        MEDIA.put(uri, media);
        return media;
    }

    public static void reset() {
        MEDIA.clear();
        lastPreparedSource = null;
        lastOpenedDataSource = null;
    }

    static StandInMedia forUri(String uri) {
        StandInMedia media = MEDIA.get(uri);
        return media != null ? media : new StandInMedia();
    }

    public StandInMedia duration(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    /** Video formats: one adaptive group. */
    public StandInMedia video(Format... formats) {
        video = new TrackGroupArray(new TrackGroup(formats));
        return this;
    }

    /** Audio formats: one group each, as separate renditions. */
    public StandInMedia audio(Format... formats) {
        audio = groupEach(formats);
        return this;
    }

    /** Text formats: one group each. */
    public StandInMedia text(Format... formats) {
        text = groupEach(formats);
        return this;
    }

    public StandInMedia manifest(Object manifest) {
        this.manifest = manifest;
        return this;
    }

    /** The media is encrypted; opening it asks the DRM session for keys with this init data. */
    public StandInMedia protectedBy(byte[] drmInitData) {
        this.drmInitData = drmInitData;
        return this;
    }

    /** Loading the media fails with this error. */
    public StandInMedia failWith(IOException error) {
        this.error = error;
        return this;
    }

    /** Metadata found in the stream at this position. */
    public StandInMedia metadataAt(long positionMs, Metadata metadata) {
        timedMetadata.put(positionMs, metadata);
        return this;
    }

    private static TrackGroupArray groupEach(Format[] formats) {
        TrackGroup[] groups = new TrackGroup[formats.length];
        for (int i = 0; i < formats.length; i++) {
            groups[i] = new TrackGroup(formats[i]);
        }
        return new TrackGroupArray(groups);
    }
}
