// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.ui.SubtitleView: the view
// that shows the current cues in a caption style. The stand-in draws nothing, so it keeps neither.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends View {
    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(CaptionStyleCompat style) {
    }

    /**
     * Size and unit are dropped, like the padding fraction below; ExoPlayer's view applies both to
     * its text.
     */
    public void setFixedTextSize(int unit, float size) {
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
    }

    public void setCues(@Nullable List<Cue> cues) {
    }
}
