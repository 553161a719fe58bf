/*
 * Callback that receives a new width and height when dimensions change.
 */
package com.longtailvideo.jwplayer.core;

public interface DimensionsListener {
	void onDimensionsChanged(int width, int height);
}
