/*
 * Read-only view of player state: playing flag, position, state enum and playlist items by index.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

public interface PlayerStateView {
    boolean isPlaying();
    long getPosition();
    PlaylistItem getPlaylistItem(int index);
    int getPlaylistIndex();
    PlayerState getState();
}
