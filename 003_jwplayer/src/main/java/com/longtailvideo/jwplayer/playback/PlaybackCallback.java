/*
 * Callback interface for playback state changes, progress updates, completion and errors.
 */
package com.longtailvideo.jwplayer.playback;

public interface PlaybackCallback {
	void onStateChanged(boolean shouldBePlaying, int playState);
	void onProgress(int position, int duration, int remainingBuffer, float playbackRate);
	void onComplete();
	void onError(Exception ex);
}
