package com.longtailvideo.jwplayer.player;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.lang.reflect.Field;

/** Reads the override the wrapper's track selector holds for a renderer. */
final class DefaultTrackSelectorCheck {
    static void assertOverride(ExoPlayerWrapper wrapper, int renderer, int group, int track) {
        try {
            Field f = ExoPlayerWrapper.class.getDeclaredField("trackSelector");
            f.setAccessible(true);
            DefaultTrackSelector selector = (DefaultTrackSelector) f.get(wrapper);
            MappingTrackSelector.MappedTrackInfo info = selector.getCurrentMappedTrackInfo();
            TrackGroupArray groups = info.getTrackGroups(renderer);
            DefaultTrackSelector.SelectionOverride override = selector.getParameters().getSelectionOverride(renderer, groups);
            assertEquals(group, override.groupIndex);
            assertEquals(track, override.tracks[0]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
