// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.DefaultTrackSelector: selection parameters with
// per-renderer overrides that fix the selected track.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class Parameters {
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides;

        Parameters(Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides) {
            this.overrides = overrides;
        }

        @Nullable
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
            // Matches only the same TrackGroupArray instance that was set, since this stub
            // compares arrays by identity where the library compares their contents.
            return rendererOverrides == null ? null : rendererOverrides.get(groups);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(overrides);
        }
    }

    public static final class ParametersBuilder {
        private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();

        ParametersBuilder(Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides) {
            for (Map.Entry<Integer, Map<TrackGroupArray, SelectionOverride>> e : overrides.entrySet()) {
                this.overrides.put(e.getKey(), new HashMap<>(e.getValue()));
            }
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
            if (rendererOverrides == null) {
                rendererOverrides = new HashMap<>();
                overrides.put(rendererIndex, rendererOverrides);
            }
            rendererOverrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return new Parameters(overrides);
        }
    }

    private Parameters parameters = new Parameters(new HashMap<>());

    /**
     * Ignores the factory, which the library uses to build adaptive selections.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder.build();
        invalidate();
    }
}
