/*
 * Wraps a TextureView as a surface output, creating a Surface lazily over the current
 * SurfaceTexture and forwarding texture availability and destruction to one optional listener.
 * getSurface and the texture callbacks synchronize on the view when reading, clearing or releasing
 * the cached Surface.
 */
package com.longtailvideo.jwplayer.player.render.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.player.render.SurfaceStateListener;

public final class TextureViewOutput
        extends TextureView
        implements TextureView.SurfaceTextureListener, SurfaceOutput {

  /**
   * Cached wrapper for the current texture, built on first request after a texture becomes
   * available.
   */
  private Surface surface;

  @Nullable
  private SurfaceStateListener listener;

  public TextureViewOutput(Context context) {
    super(context);
    this.setSurfaceTextureListener(this);
  }


  @Override
  public final synchronized Surface getSurface() {
    if (this.surface == null) {
      this.surface = new Surface(this.getSurfaceTexture());
    }
    return this.surface;
  }

  @Override
  public final View getView() {
    return this;
  }

  @Override
  public final void setSurfaceReadyListener(@Nullable SurfaceStateListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    synchronized (this) {
      // A new texture gets a new Surface; the one on the last texture went with it.
      this.surface = null;
    }
    if (this.listener != null) {
      this.listener.onSurfaceAvailable();
    }
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    // The listener runs first so the player drops the surface before it is released below.
    if (this.listener != null) {
      this.listener.onSurfaceDestroyed();
    }
    synchronized (this) {
      if (this.surface != null) {
        this.surface.release();
      }
    }
    // Returning true tells TextureView to release the SurfaceTexture itself.
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }
}
