// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.metadata.emsg.EventMessage.
package com.google.android.exoplayer2.metadata.emsg;

public final class EventMessage {
}
