// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.drm.ExoMediaDrm.
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm {

    interface ProvisionRequest {
        byte[] getData();
    }

    interface KeyRequest {
        byte[] getData();
    }
}
