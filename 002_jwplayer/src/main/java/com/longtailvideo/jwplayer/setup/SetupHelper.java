/*
 * Single-method hook that receives the player config and, returning nothing, may change it in
 * place.
 */
package com.longtailvideo.jwplayer.setup;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/**
 * Adjusts a player config just before its setup script is built (see
 * WebPlayerController.loadPlayerConfig).
 */
public interface SetupHelper {
    void apply(PlayerConfig config);
}
