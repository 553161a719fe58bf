package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

/**
 * Passes each DRM request unchanged to the delegate, then hands the delegate's result to the
 * listener and returns it.
 */
public class ProxyDrmCallback implements MediaDrmCallback {

    private String tag = ProxyDrmCallback.class.getSimpleName();
    private com.longtailvideo.jwplayer.media.drm.MediaDrmCallback delegate;
    private DrmKeysListener listener;

    public ProxyDrmCallback(com.longtailvideo.jwplayer.media.drm.MediaDrmCallback delegate, DrmKeysListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        // If the delegate throws, the listener is not called and the exception reaches the caller.
        byte[] response = delegate.executeProvisionRequest(uuid, request);
        listener.onDrmKeysResult(uuid, response);
        return response;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        byte[] response = delegate.executeKeyRequest(uuid, request);
        listener.onDrmKeysResult(uuid, response);
        return response;
    }

    public interface DrmKeysListener {
        void onDrmKeysResult(UUID uuid, byte[] response);
    }
}
