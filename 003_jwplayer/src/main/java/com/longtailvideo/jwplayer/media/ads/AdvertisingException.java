/*
 * Unchecked exception thrown by AdvertisingBase setters when a setting is not supported for the
 * IMA ad client.
 */
package com.longtailvideo.jwplayer.media.ads;

public class AdvertisingException extends RuntimeException {
    public AdvertisingException() {}

    public AdvertisingException(String message) {
        super(message);
    }

    public AdvertisingException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdvertisingException(Throwable cause) {
        super(cause);
    }
}
