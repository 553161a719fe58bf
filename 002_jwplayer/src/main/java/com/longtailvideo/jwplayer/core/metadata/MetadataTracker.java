/*
 * Keeps a running quality record for the current playback and forwards in-stream metadata from
 * ExoPlayer. On track changes it reads the selected video and audio formats from the player,
 * merges them into one stored Metadata through a builder seeded with the previous value, and logs
 * each saved state under the given key. Incoming metadata entries are split: event messages go to
 * the cue source, and ID3 frames are wrapped in a new meta event for the dispatcher. The other
 * player callbacks are ignored.
 */
package com.longtailvideo.jwplayer.core.metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.longtailvideo.jwplayer.core.PlayerControls;
import com.longtailvideo.jwplayer.core.bridge.MetaBridge;
import com.longtailvideo.jwplayer.media.metadata.CueSource;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.listeners.MetadataListener;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.player.Player2;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for metadata events from ExoPlayer and relays to the other event buses
 * Also listens to track changes to extract quality and stores the resulting metadata
 */
public final class MetadataTracker implements MetadataListener, PlayerListener {
    private Player2 trackSelector;
    private CueSource emsgHandler;
    private PlayerControls controls;
    private MetaBridge dispatcher;
    /**
     * Null until the first track change; after that each save replaces it with a copy extended by
     * the new fields.
     */
    private Metadata metadata = null;
    /**
     * Prefix passed to logMetadata with every saved state.
     */
    private final String key;

    /**
     * Public constructor,
     *
     * @param trackProvider
     *            the object that provides information about available audio / video tracks
     *
     */
    public MetadataTracker(Player2 trackProvider, PlayerControls controls,
                           MetaBridge metadataDispatcher,
                           CueSource eventMessageHandler,
                           String preferencePrefix) {
        trackSelector = trackProvider;
        this.controls = controls;
        dispatcher = metadataDispatcher;
        key = preferencePrefix;
        emsgHandler = eventMessageHandler;
    }

    /**
     * Seeding the builder from the stored value keeps earlier fields, so audio data added later
     * does not erase video data.
     */
    private Metadata.Builder createBuilder () {
        Metadata.Builder builder;
        if (metadata == null) {
            builder = new Metadata.Builder();
        }
        else {
            builder = new Metadata.Builder(metadata);
        }
        return builder;
    }

    /**
     * Each save both replaces the stored value and logs its string form under the key.
     */
    private void saveMetadata (Metadata.Builder builder) {
        metadata = builder.build();
        controls.logMetadata(key, metadata.toString());
    }

    /**
     * Handles track changes.
     * Extracts quality information of the selected video and audio tracks
     *
     */
    @Override
    public final void onTracksChanged() {
        // Track type 0 holds the video tracks
        List<Format> tracks = trackSelector.getTrackFormats(0);
        int selectedIndex = trackSelector.getSelectedTrack(0);
        // Quality is recorded only when there is more than one video track and one is selected; a
        // single-track stream or a negative index leaves the stored values alone.
        if (tracks.size() > 1 && selectedIndex >= 0) {
            Format quality = tracks.get(selectedIndex);
            Metadata.Builder builder = createBuilder()
                    .videoBitrate(quality.bitrate)
                    .frameRate(quality.frameRate)
                    .height(quality.height)
                    .width(quality.width)
                    .videoId(quality.id)
                    .videoMimeType(quality.sampleMimeType);
            saveMetadata(builder);
        }
        // Track type 1 holds the audio tracks
        tracks = trackSelector.getTrackFormats(1);
        selectedIndex = trackSelector.getSelectedTrack(1);
        // Same rule for audio: at least two tracks and a non-negative selected index.
        if (tracks.size() > 1 && selectedIndex >= 0) {
            Format format = tracks.get(selectedIndex);
            Metadata.Builder builder = createBuilder()
                    .audioChannels(format.channelCount)
                    .audioSamplingRate(format.sampleRate)
                    .audioBitrate(format.bitrate)
                    .language(format.language)
                    .audioMimeType(format.sampleMimeType);
            saveMetadata(builder);
        }
    }

    /**
     * Catches metadata events from ExoPlayer and dispatches as a less generic JWPlayer event
     *
     * @param metadata
     *            The metadata to test.
     */
    @Override
    public final void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
        // Nothing is dispatched for a null or empty batch.
        if (metadata == null || metadata.length() == 0) {
            return;
        }

        List<Id3Frame> frames = new ArrayList<>();
        List<EventMessage> emsgs = new ArrayList<>();
        // Entries that are neither ID3 frames nor event messages are ignored.
        for (int i=0; i<metadata.length(); i++) {
            com.google.android.exoplayer2.metadata.Metadata.Entry entry = metadata.get(i);
            if (entry instanceof Id3Frame) {
                frames.add((Id3Frame)entry);
            }
            else if (entry instanceof EventMessage) {
                emsgs.add((EventMessage)entry);
            }
        }

        // If we found event messages, handle them using the emsg bridge
        if (emsgs.size() > 0) {
            // All event messages from one batch go to the cue source in a single call.
            emsgHandler.onEventMessages(emsgs);
        }
        // If we found id3 tags, send them on in a meta event
        if (frames.size() > 0) {
            // ID3 frames get a fresh builder, so the meta event carries only these frames and not
            // the stored quality values.
            Metadata.Builder builder = new Metadata.Builder().id3Metadata(frames);
            MetaEvent meta = new MetaEvent(builder.build());
            dispatcher.sendMeta(meta);
        }
    }

    /**
     * Required by the listener interface; state changes do not affect tracked metadata.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Do nothing
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Do nothing
    }

    @Override
    public final void onPlayerError(Exception error) {
        // Do nothing
    }
}
