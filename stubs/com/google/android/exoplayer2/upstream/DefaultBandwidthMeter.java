// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.
package com.google.android.exoplayer2.upstream;

/**
 * Measures nothing, unlike ExoPlayer's bandwidth estimate.
 */
public final class DefaultBandwidthMeter implements TransferListener {
}
