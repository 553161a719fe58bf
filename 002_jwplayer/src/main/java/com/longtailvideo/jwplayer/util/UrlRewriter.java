/*
 * Rewrites relative URLs in player configuration to sit under the intercept prefix, and strips
 * that prefix again. prefixConfig covers the config image, the logo file and link, and each
 * playlist item's image and caption files. The restore methods cover only playlist item images and
 * caption files.
 */
package com.longtailvideo.jwplayer.util;

import com.longtailvideo.jwplayer.configuration.LogoConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Rewrites relative URLs in the passed config objects with the intercept.jw prefix,
 * and strips that prefix again.
 */
public final class UrlRewriter {

    /**
     * Prefixes the relative URLs of a PlayerConfig with intercept.jw
     * @param config    PlayerConfig object to prefix with intercept.jw
     */
    public static void prefixConfig(PlayerConfig config) {
        config.setImage(addInterceptPrefix(config.getImage()));
        LogoConfig logoConfig = config.getLogoConfig();
        if (logoConfig != null) {
            prefixLogo(logoConfig);
        }
        // A null playlist is skipped, as are a null logo config and a null track list; caption
        // lists passed straight to the caption loops must not be null.
        prefixPlaylist(config.getPlaylist());
    }

    private static void prefixLogo(LogoConfig config) {
        config.setFile(addInterceptPrefix(config.getFile()));
        config.setLink(addInterceptPrefix(config.getLink()));
    }

    private static void prefixPlaylist(List<PlaylistItem> playlist) {
        if (playlist == null) {
            return;
        }
        for (PlaylistItem item : playlist) {
            prefixPlaylistItem(item);
        }
    }

    private static void prefixCaptions(List<Caption> captions) {
        for (Caption caption : captions) {
            caption.setFile(addInterceptPrefix(caption.getFile()));
        }
    }

    private static void prefixPlaylistItem(PlaylistItem item) {
        item.setImage(addInterceptPrefix(item.getImage()));
        List<Caption> captions = item.getTracks();
        if (captions != null) {
            prefixCaptions(captions);
        }
    }

    public static void restoreCaptions(List<Caption> captions) {
        for (Caption caption : captions) {
            restoreCaption(caption);
        }
    }

    public static void restorePlaylistItem(PlaylistItem item) {
        item.setImage(stripInterceptPrefix(item.getImage()));
        List<Caption> captions = item.getTracks();
        if (captions != null) {
            restoreCaptions(captions);
        }
    }

    private static void restoreCaption(Caption caption) {
        caption.setFile(stripInterceptPrefix(caption.getFile()));
    }

    public static String addInterceptPrefix(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("//")) {
            url = "https://intercept.jw/" + url;
        }
        return url;
    }

    private static String stripInterceptPrefix(String url) {
        if (url != null && url.startsWith("https://intercept.jw/")) {
            // 21 is the length of the prefix string, so the remainder is the original relative
            // URL; a prefixed images/a.png comes back as images/a.png.
            url = url.substring(21);
        }
        return url;
    }
}
