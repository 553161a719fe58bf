/*
 * Six bare constants with no fields or methods; only their names and declaration order carry
 * meaning.
 */
package com.longtailvideo.jwplayer.errors;

/**
 * The class of a native playback error, sent to the web player by name with the error (see
 * WebPlayerController.logError): a for a failed HTTP data source, b for an illegal argument, c for
 * an unplayable source (unrecognized format, bad response code, no decoder), d for a stuck HLS
 * playlist, e for a DRM crypto failure and f for any other error.
 */
public enum ErrorType {
    a, b, c, d, e, f
}
