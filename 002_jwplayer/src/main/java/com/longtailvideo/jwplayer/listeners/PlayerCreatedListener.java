/*
 * Callback registered through ControlBarObserver.addPlayerEventListener and removed through
 * removePlayerEventListener; it receives each new Player2.
 */
package com.longtailvideo.jwplayer.listeners;

import com.longtailvideo.jwplayer.player.Player2;

/**
 * Told of each player the playback controller creates for a media url.
 */
public interface PlayerCreatedListener {
    void onPlayerCreated(Player2 player);
}
