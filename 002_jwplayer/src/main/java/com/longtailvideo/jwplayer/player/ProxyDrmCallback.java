package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.util.UUID;

/**
 * Hands each DRM request's data to the listener, then passes the request unchanged to the delegate
 * and returns its result.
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
        // The listener runs first. If it throws, the delegate is not called and the exception
        // reaches the caller.
        listener.onDrmKeysResult(uuid, request.getData());
        return delegate.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        listener.onDrmKeysResult(uuid, request.getData());
        return delegate.executeKeyRequest(uuid, request);
    }

    public interface DrmKeysListener {
        void onDrmKeysResult(UUID uuid, byte[] response);
    }
}
