// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.drm.DefaultDrmSessionManager: a Widevine session whose licence
// comes through the MediaDrmCallback when the player opens protected media.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public final class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final MediaDrmCallback callback;
    private Handler eventHandler;
    private DefaultDrmSessionEventListener eventListener;

    private DefaultDrmSessionManager(MediaDrmCallback callback) {
        this.callback = callback;
    }

    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(
            MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters)
            throws UnsupportedDrmException {
        // Ignores the key request parameters and never throws, whereas the library throws
        // UnsupportedDrmException where Widevine is unsupported.
        return new DefaultDrmSessionManager<>(callback);
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener eventListener) {
        // Keeps only the last listener added, whereas the library notifies every listener added.
        this.eventHandler = handler;
        this.eventListener = eventListener;
    }

    /**
     * Called by the stand-in player when it opens protected media: sends the key request with the
     * media's init data to the callback and reports the outcome to the listener.
     */
    public void acquireKeys(final byte[] initData) throws Exception {
        Exception failure = null;
        try {
            callback.executeKeyRequest(WIDEVINE_UUID, () -> initData);
        } catch (Exception e) {
            failure = e;
        }
        final Exception error = failure;
        if (eventListener != null) {
            eventHandler.post(() -> {
                if (error == null) {
                    eventListener.onDrmKeysLoaded();
                } else {
                    eventListener.onDrmSessionManagerError(error);
                }
            });
        }
        if (error != null) {
            throw error;
        }
    }
}
