// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.Timeline: the media's
// windows as far as the library reads them (the first window's default position).
package com.google.android.exoplayer2;

public abstract class Timeline {

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window) {
            throw new IndexOutOfBoundsException();
        }
    };

    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /** A window of the stand-in's media, which plays from its start by default. */
    public static final class Window {
        public long getDefaultPositionMs() {
            // Always 0 here, whereas the library gives each window's own default start, which for
            // live media is usually past its start.
            return 0;
        }
    }
}
