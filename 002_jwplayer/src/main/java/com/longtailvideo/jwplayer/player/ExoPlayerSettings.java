/*
 * Plain mutable holder: a DefaultLoadControl is in place until setLoadControl replaces it, and
 * chunkless preparation starts off, the boolean default.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;

/**
 * Media engine settings the app may change before media is loaded: the load control and
 * whether HLS is prepared without loading chunks.
 */
public final class ExoPlayerSettings {
    private LoadControl loadControl = new DefaultLoadControl();
    private boolean chunkLessPreparationEnabled;

    public LoadControl getLoadControl() {
        return loadControl;
    }

    /**
     * Stores the instance as given; whoever reads getLoadControl afterwards receives that same
     * object.
     */
    public void setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public boolean isChunkLessPreparationEnabled() {
        return chunkLessPreparationEnabled;
    }

    public void setChunkLessPreparationEnabled(boolean chunkLessPreparationEnabled) {
        this.chunkLessPreparationEnabled = chunkLessPreparationEnabled;
    }
}
