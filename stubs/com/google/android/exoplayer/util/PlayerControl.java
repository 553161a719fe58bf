// Stand-in for the ExoPlayer 1 library type com.google.android.exoplayer.util.PlayerControl.
package com.google.android.exoplayer.util;

public class PlayerControl {
}
