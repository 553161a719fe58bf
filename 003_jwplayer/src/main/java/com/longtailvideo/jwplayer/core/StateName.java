package com.longtailvideo.jwplayer.core;

import androidx.annotation.NonNull;

/**
 * Used internally to manage player states (and player state events)
 */
public enum StateName {
	PLAYING("PLAYING"),
	PAUSED("PAUSED"),
	BUFFERING("BUFFERING"),
	READY("READY"),
	COMPLETE("COMPLETE");

	private final String stateName;

	StateName(String name) {
		// Prefixed, so PLAYING gives "states.PLAYING"; toString returns this string, not the
		// constant name.
		this.stateName = "states." + name;
	}

	@NonNull
	public final String toString() {
		return this.stateName;
	}

}
