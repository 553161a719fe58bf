/*
 * On each display click, looks up the provider for the current provider type through controls and,
 * if that provider is a DisplayView, registers it as a safe-region listener.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.providers.BaseProvider;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The type Display click handler.
 */
public final class DisplayClickHandler implements VideoPlayerEvents.OnDisplayClickListener {

    /**
     * Must be assigned before the first click, because onDisplayClick dereferences it without a
     * null check.
     */
    PlayerControls controls;

    @Override
    public final void onDisplayClick(DisplayClickEvent event) {
        BaseProvider component = controls.getProvider(controls.getCurrentProviderType());

        if (component instanceof DisplayView) {
            controls.addSafeRegionListener((DisplayView) component);
        }
    }
}
