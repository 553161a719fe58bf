/*
 * Exposes one status entry as a label and value pair, both strings.
 */
package com.longtailvideo.jwplayer.core;

/**
 * A labelled status value.
 */
public interface StatusProvider {
    String getLabel();

    String getValue();
}
