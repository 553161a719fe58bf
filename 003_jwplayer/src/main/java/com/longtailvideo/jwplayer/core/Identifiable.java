/*
 * Contract for objects that expose a string id and a string type.
 */
package com.longtailvideo.jwplayer.core;

public interface Identifiable {
	public String getId();
	public String getType();
}
