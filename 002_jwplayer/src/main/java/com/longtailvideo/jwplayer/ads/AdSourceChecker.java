/*
 * Decides whether a given ad source is in use for a player configuration, first by checking the
 * global advertising client and then by checking the per-item ad schedules in the playlist.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class AdSourceChecker {
    public static boolean isAdSourceUsed(PlayerConfig pConfig, AdSource source) {
        List<PlaylistItem> playlist = pConfig.getPlaylist();
        AdvertisingBase adSchedule = pConfig.getAdvertising();
        // Sources are compared by identity, so a match needs the very same AdSource value.
        if (adSchedule != null && adSchedule.getClient() == source) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                // Only the first playlist item with a non-empty schedule decides, and only by its
                // first break; later items are never looked at.
                if (item.getAdSchedule() != null && item.getAdSchedule().size() > 0) {
                    AdBreak adBreak = item.getAdSchedule().get(0);
                    if (adBreak == null || adBreak.getSource() != source) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
