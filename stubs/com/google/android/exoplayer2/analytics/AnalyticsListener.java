// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.analytics.AnalyticsListener.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
}
