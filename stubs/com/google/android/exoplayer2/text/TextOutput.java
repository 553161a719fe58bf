// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.text.TextOutput.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}
