// Stand-in for the IMA SDK type com.google.ads.interactivemedia.v3.api.AdError. The codes are those
// the library tells apart; their numbers are the stand-in's own.
package com.google.ads.interactivemedia.v3.api;

/**
 * Has no getErrorType, which in the IMA SDK tells load errors from play errors.
 */
public final class AdError extends Exception {
    public enum AdErrorCode {
        ADS_REQUEST_NETWORK_ERROR(1),
        FAILED_TO_REQUEST_ADS(2),
        UNKNOWN_AD_RESPONSE(3),
        INTERNAL_ERROR(4),
        UNKNOWN_ERROR(5),
        INVALID_ARGUMENTS(6),
        PLAYLIST_NO_CONTENT_TRACKING(7);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }

    private final AdErrorCode errorCode;

    AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.number;
    }
}
