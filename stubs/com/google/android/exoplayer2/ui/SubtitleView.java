// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.ui.SubtitleView: a view
// that shows the current cues in a caption style.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends View {
    private CaptionStyleCompat style = CaptionStyleCompat.DEFAULT;
    private List<Cue> cues;
    private float bottomPaddingFraction;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(CaptionStyleCompat style) {
        this.style = style;
    }

    public void setFixedTextSize(int unit, float size) {
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
    }

    public void setCues(@Nullable List<Cue> cues) {
        this.cues = cues;
    }
}
