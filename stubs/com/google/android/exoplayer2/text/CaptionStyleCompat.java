// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.text.CaptionStyleCompat:
// the colours, edge and typeface of rendered captions.
package com.google.android.exoplayer2.text;

import android.graphics.Color;
import android.graphics.Typeface;

public final class CaptionStyleCompat {
    public static final int EDGE_TYPE_NONE = 0;
    public static final int EDGE_TYPE_OUTLINE = 1;
    /**
     * The library also defines raised and depressed edge types, which this stub lacks.
     */
    public static final int EDGE_TYPE_DROP_SHADOW = 2;

    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK,
            Color.TRANSPARENT, EDGE_TYPE_NONE, Color.WHITE, null);

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
                              int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
