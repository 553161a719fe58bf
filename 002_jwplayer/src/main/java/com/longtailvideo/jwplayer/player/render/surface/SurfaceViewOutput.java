/*
 * Wraps a SurfaceView as a surface output, registering itself on its own holder so surface
 * creation and destruction reach one optional listener. getSurface returns the holder's surface as
 * it stands, and size changes and redraw requests are ignored.
 */
package com.longtailvideo.jwplayer.player.render.surface;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.render.SurfaceStateListener;

public final class SurfaceViewOutput
    extends SurfaceView
    implements SurfaceHolder.Callback2, SurfaceOutput {
  @Nullable
  private SurfaceStateListener listener;

  public SurfaceViewOutput(Context context) {
    super(context);
    // Registered in the constructor, before the view can be attached and its surface created.
    getHolder().addCallback(this);
  }

  @Override
  public final Surface getSurface() {
    return this.getHolder().getSurface();
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final void setSurfaceReadyListener(@Nullable SurfaceStateListener listener) {
    // Passing null detaches the listener; holder callbacks then do nothing.
    this.listener = listener;
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    if (this.listener != null) {
      this.listener.onSurfaceAvailable();
    }
  }

  @Override
  public final void surfaceRedrawNeeded(SurfaceHolder holder) {
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    if (this.listener != null) {
      this.listener.onSurfaceDestroyed();
    }
  }
}
