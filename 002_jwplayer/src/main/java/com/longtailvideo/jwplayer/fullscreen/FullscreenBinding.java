/*
 * Connects the player to whichever fullscreen handler is active, passing it the controls,
 * layout-parameter updates and the layout-flag setting.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup.LayoutParams;

import com.longtailvideo.jwplayer.core.PlayerControls;

public final class FullscreenBinding {
    public FullscreenHandler handler;
    public PlayerControls core;
    public boolean useFullscreenLayoutFlags = true;

    /**
     * Does nothing until a handler is set.
     */
    public final void applyLayoutParams(LayoutParams layoutParams) {
        if (this.handler != null) {
            this.handler.updateLayoutParams(layoutParams);
        }
    }

    /**
     * handler must be non-null; core and useFullscreenLayoutFlags should be set first, since their
     * values are copied into the handler here and later changes are not pushed to it.
     */
    public final void setHandler(FullscreenHandler handler) {
        this.handler = handler;
        if (handler instanceof DefaultFullscreenHandler) {
            ((DefaultFullscreenHandler) handler).setPlayerControls(this.core, this.useFullscreenLayoutFlags);
        }
        handler.setUseFullscreenLayoutFlags(this.useFullscreenLayoutFlags);
    }
}
