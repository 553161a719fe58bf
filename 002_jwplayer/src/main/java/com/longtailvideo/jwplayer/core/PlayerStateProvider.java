/*
 * Adds only config access to the player model, so one object serves both its state and its
 * settings.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/**
 * The player's model (state, position, playlist, captions) together with the config it runs.
 */
public interface PlayerStateProvider extends PlayerModel {
    PlayerConfig getConfig();
}
