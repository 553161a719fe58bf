/*
 * Implements StatusProvider with a label and a value that are both always empty strings.
 */
package com.longtailvideo.jwplayer.core;

/**
 * The type Blank status provider.
 */
public final class BlankStatusProvider implements StatusProvider {
    @Override
    public final String getLabel() {
        return "";
    }

    @Override
    public final String getValue() {
        return "";
    }
}
