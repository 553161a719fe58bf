/*
 * Implements fullscreen by handing each concern to its own delegate: FullscreenTarget for layout,
 * OrientationLock for rotation and SystemUiController for the system bars. A fullscreen change
 * reaches them in a fixed order, orientation, then system UI, then layout. Lifecycle calls are
 * forwarded in the same way. Some calls reach directly into delegate fields, orientationListener
 * and useFullscreenLayoutFlags, instead of calling delegate methods.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup.LayoutParams;

import androidx.annotation.CallSuper;

import com.longtailvideo.jwplayer.fullscreen.internal.FullscreenTarget;
import com.longtailvideo.jwplayer.fullscreen.internal.OrientationLock;
import com.longtailvideo.jwplayer.fullscreen.internal.SystemUiController;

public class ExtensibleFullscreenHandler implements FullscreenHandler {
    private FullscreenTarget layoutDelegate;
    private SystemUiController systemUiDelegate;
    private OrientationLock orientationDelegate;

    public ExtensibleFullscreenHandler(FullscreenTarget layoutDelegate, OrientationLock orientationDelegate, SystemUiController systemUiDelegate) {
        this.layoutDelegate = layoutDelegate;
        this.orientationDelegate = orientationDelegate;
        this.systemUiDelegate = systemUiDelegate;
    }

    @Override
    public void onFullscreenRequested() {
        applyFullscreen(true);
    }

    @Override
    public void onFullscreenExitRequested() {
        applyFullscreen(false);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        orientationDelegate.orientationListener.disable();
    }

    @Override
    public void onAllowRotationChanged(boolean allowRotation) {
        // Passed straight to the delegate, which decides when the setting applies.
        orientationDelegate.setAutoRotate(allowRotation);
    }

    /**
     * Layout belongs to the FullscreenTarget, so outside layout updates are ignored.
     */
    @Override
    public void updateLayoutParams(LayoutParams layoutParams) {
        // Do nothing
    }

    @Override
    public void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {
        systemUiDelegate.useFullscreenLayoutFlags = useFullscreenLayoutFlags;
    }

    private void applyFullscreen(boolean fsEnabled) {
        orientationDelegate.setFullscreen(fsEnabled);
        systemUiDelegate.setFullscreen(fsEnabled);
        layoutDelegate.setFullscreen(fsEnabled);
    }

    @CallSuper
    public void onResume() {
        // On resume the bars are hidden again and auto-rotation restarts; onPause only stops the
        // sensor listener.
        systemUiDelegate.reapplyFullscreen();
        orientationDelegate.resumeAutoRotate();
    }

    @CallSuper
    public void onPause() {
        orientationDelegate.orientationListener.disable();
    }
}
