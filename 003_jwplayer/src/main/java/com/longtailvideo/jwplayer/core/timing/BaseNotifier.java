/*
 * Subclasses decide what progress means and where it goes; the base keeps no state.
 */
package com.longtailvideo.jwplayer.core.timing;

/**
 * Base of the notifiers that report progress each time notifyProgress is called.
 */
public abstract class BaseNotifier {
    public abstract void notifyProgress();
}
