package com.longtailvideo.jwplayer.media.drm;

import android.annotation.TargetApi;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.util.UUID;

/**
 * A callback to perform requests whilst using a {@link ExoMediaDrm}.
 */
@TargetApi(18)
public interface MediaDrmCallback {

    /**
     * Executes a provisioning request.
     *
     * @param uuid      The UUID of the content protection scheme.
     * @param request   The request.
     * @return The response data.
     * @throws Exception If the request fails.
     */
    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    /**
     * Executes a key request.
     *
     * @param uuid  The UUID of the content protection scheme.
     * @param request The request.
     * @return The response data.
     * @throws Exception If the request fails.
     */
    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
