/*
 * Read-only view of player status: state, position, playlist index, fullscreen and mute flags,
 * captions, and indexed playlist items.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public interface PlayerModel {
	PlayerState getState();
	double getPosition();
	int getPlaylistIndex();
	boolean isFullscreen();
	boolean isMuted();
	List<Caption> getCaptions();
	PlaylistItem getPlaylistItem(int index);
}
