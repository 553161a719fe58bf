// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.trackselection.TrackSelector: tells the player when its
// selection must be made again.
package com.google.android.exoplayer2.trackselection;

/**
 * Declares no selectTracks, so unlike in ExoPlayer, nothing here selects tracks.
 */
public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private InvalidationListener listener;

    /**
     * Called by the player that uses this selector.
     */
    public final void init(InvalidationListener listener) {
        this.listener = listener;
    }

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }
}
