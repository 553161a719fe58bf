// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.upstream.TransferListener.
package com.google.android.exoplayer2.upstream;

/**
 * Declares none of ExoPlayer's transfer callbacks.
 */
public interface TransferListener {
}
