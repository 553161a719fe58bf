/*
 * Decides whether a player config needs IMA. It checks the global advertising client first and
 * then each playlist item's ad schedule.
 */
package com.longtailvideo.jwplayer.ima;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Utility class for static methods to do with IMA ads
 */
public final class ImaAdsUtil {

    /**
     * Checks if the configuration includes any IMA ad breaks.
     *
     * @param pluginConfig The player config that might contain ad breaks
     * @return True if at least one IMA ad break is found
     */
    public static boolean hasImaAds(PlayerConfig pluginConfig) {
        List<PlaylistItem> playlist = pluginConfig.getPlaylist();
        AdvertisingBase globalAdConfig = pluginConfig.getAdvertising();

        // A global IMA client is enough on its own, so the playlist is not inspected.
        if (globalAdConfig != null && globalAdConfig.getClient() == AdSource.IMA) {
            return true;
        }

        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null && item.getAdSchedule().size() > 0) {
                    List<AdBreak> adSchedule = item.getAdSchedule();
                    // Only the first ad break of each schedule is checked, so an item whose first
                    // break uses another source and a later break uses IMA does not count.
                    if (adSchedule.get(0).getAd().getSource() == AdSource.IMA) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
