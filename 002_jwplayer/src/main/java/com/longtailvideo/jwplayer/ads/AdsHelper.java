/*
 * Thin wrapper over ControlBarObserver that gives the ad classes the engine's current player and
 * url, and lets them make and release players. createPlayer passes fixed arguments apart from the
 * url and the start position.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.ControlBarObserver;
import com.longtailvideo.jwplayer.player.Player2;

/**
 * Loads ad media on the native engine that also plays the content. The engine holds one player
 * at a time, so the content's player is released before an ad player is made, and the other way
 * round.
 */
public final class AdsHelper {
    private final ControlBarObserver playerInstance;

    public AdsHelper(ControlBarObserver playerInstance) {
        this.playerInstance = playerInstance;
    }

    /**
     * @return the player the engine holds now, the content's or an ad's, or null
     */
    public Player2 getCurrentPlayer() {
        return playerInstance.getPlayer();
    }

    /**
     * @return the url of the media the engine holds now, or null
     */
    public String getCurrentUrl() {
        return playerInstance.getMediaUrl();
    }

    /**
     * Prepares a paused player for the ad media, without telling the content provider.
     *
     * @param url The url of the ad media
     * @param positionMs Where to start, or -1 for the start of the ad
     */
    public Player2 createPlayer(String url, long positionMs) {
        // A positionMs of -1 starts at the beginning; ImaAdPlayer passes its resumePosition here,
        // so an ad that was paused resumes where it stopped.
        return playerInstance.preparePlayer2(url, false, positionMs, false, MediaUrlType.TYPE_UNKNOWN, null, 1f);
    }

    /**
     * Releases whichever player the engine holds, content or ad. ImaAdPlayer passes false only
     * when pausing an ad, and true otherwise.
     */
    public void releasePlayer(boolean dueToPlaylistItem) {
        playerInstance.release(dueToPlaylistItem);
    }
}
