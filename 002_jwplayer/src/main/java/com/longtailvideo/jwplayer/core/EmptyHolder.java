package com.longtailvideo.jwplayer.core;

/**
 * The type Empty holder.
 */
final class EmptyHolder {
    public EmptyHolder() {}
}
