// Stands in for the device's video surface: on a device a SurfaceView's holder hands out the
// window's Surface, while Robolectric's fake holder hands out none. This shadow of
// android.view.SurfaceView (named in src/test/resources/robolectric.properties) keeps Robolectric's
// fake holder and gives it a real Surface, over a SurfaceTexture, for the player to render into.
package com.longtailvideo.jwplayer.standin;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class StandInSurfaceView extends ShadowSurfaceView {
    /**
     * A device's SurfaceView calls surfaceCreated on its holder's callbacks; this holder, like
     * Robolectric's, only stores them.
     */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(false));

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
