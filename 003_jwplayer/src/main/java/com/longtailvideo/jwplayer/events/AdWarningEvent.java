package com.longtailvideo.jwplayer.events;

import androidx.annotation.NonNull;

/**
 * This event will fire when the player is <b>notifying about an ad warning</b>.
 */

public class AdWarningEvent implements Event {
    private final String tag;
    private final String message;
    /**
     * Two separate int codes are kept. The constructor takes adErrorCode before code, and swapping
     * the two ints still compiles.
     */
    private final int adErrorCode;
    private final int code;

    /**
     * Constructor needed for inner logic. Never instance directly.
     * @param tag VAST/GIMA ad tag
     * @param message A human readable message, to describe the error
     * @param adErrorCode
     * @param code The numerical code containing the error code
     */
    public AdWarningEvent(
            String tag,
            String message,
            int adErrorCode,
            int code
    ){
        this.tag = tag;
        this.message = message;
        this.adErrorCode = adErrorCode;
        this.code = code;
    }

    /**
     * The tag used by the client to fetch this ad.
     */
    public @NonNull String getTag() {
        return tag;
    }

    /**
     * The description of the error. The content of this property should be human readable.
     */
    public @NonNull String getMessage() {
        return message;
    }

    /**
     * adErrorCode is returned exactly as passed, with no range check and no relation to code
     * enforced here.
     */
    public int getAdErrorCode() {
        return adErrorCode;
    }

    /**
     * The numerical code containing the error code.
     */
    public int getCode() {
        return code;
    }
}
