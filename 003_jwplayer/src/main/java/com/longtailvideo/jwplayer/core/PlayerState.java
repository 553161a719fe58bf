package com.longtailvideo.jwplayer.core;

/**
 * IDLE - The player is in an idle state.<br>
 * BUFFERING - The player is buffering.<br>
 * PLAYING - The player is playing a stream.<br>
 * PAUSED - Playback has been paused.<br>
 * COMPLETE - Playback has completed.<br>
 */
public enum PlayerState {
	/**
	 * Separate from StateName, which has READY and no IDLE.
	 */
	IDLE,
	BUFFERING,
	PLAYING,
	PAUSED,
	COMPLETE
}
