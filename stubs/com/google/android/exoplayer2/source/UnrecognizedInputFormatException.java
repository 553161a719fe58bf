// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.source.UnrecognizedInputFormatException:
// thrown when no extractor reads the media's format.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class UnrecognizedInputFormatException extends IOException {
    public UnrecognizedInputFormatException(String message) {
        super(message);
    }
}
