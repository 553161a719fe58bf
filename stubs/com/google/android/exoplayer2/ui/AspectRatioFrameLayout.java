// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.ui.AspectRatioFrameLayout:
// the frame that sizes its content to an aspect ratio in a resize mode. The stand-in lays its
// content out as a plain FrameLayout, so it keeps neither.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float aspectRatio) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
