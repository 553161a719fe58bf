// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.MappingTrackSelector: the media's track groups
// mapped to the player's renderers.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        private final TrackGroupArray[] rendererTrackGroups;

        public MappedTrackInfo(TrackGroupArray... rendererTrackGroups) {
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    @Nullable
    private MappedTrackInfo currentMappedTrackInfo;

    @Nullable
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * Called by the player once it knows the media's tracks (null when it releases them).
     */
    public final void onTracksMapped(@Nullable MappedTrackInfo mappedTrackInfo) {
        // Only this call sets the info here; ExoPlayer's selector sets it itself when a selection
        // it made is activated.
        currentMappedTrackInfo = mappedTrackInfo;
    }
}
