/*
 * Acts as a setup step on a PlayerConfig. When the device's captioning is on, the configured
 * captions style is thrown away and rebuilt from the user's system style. Colors become a hex
 * string plus a 0–100 opacity taken from the alpha, the edge type becomes the web player's edge
 * style name, and the font size is scaled from the default. On API 21 and up only the properties
 * the user set are copied, window color included.
 */
package com.longtailvideo.jwplayer.captions;

import android.graphics.Color;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.CaptionsConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.setup.SetupHelper;
import com.longtailvideo.jwplayer.util.ColorUtils;

/**
 * Applies the system caption preferences (Settings > Accessibility > Captions) to the captions
 * style of a player config. Needs API 19 for CaptioningManager.getUserStyle.
 */
public final class CaptionStyle implements SetupHelper {
    /**
     * apply reads isEnabled, getUserStyle and getFontScale from this manager on every call.
     */
    public final CaptioningManager captioningManager;

    public CaptionStyle(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    /**
     * The system preferences override the configured caption style only when captioning is
     * enabled on the device.
     */
    @Override
    public void apply(PlayerConfig config) {
        // Apply the system caption preferences to the player configuration
        if (captioningManager.isEnabled()) {
            // This must run before getCaptionsConfig, which then returns the fresh config that the
            // setters below fill in.
            resetCaptionStyle(config);
            CaptionsConfig captions = config.getCaptionsConfig();
            CaptioningManager.CaptionStyle userStyle = captioningManager.getUserStyle();
            // The has* checks on CaptionStyle exist only from API 21. Below that, colors and
            // edge type are applied unconditionally.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                captions.setColor(ColorUtils.toHexString(userStyle.foregroundColor));
                captions.setFontOpacity(toOpacity(userStyle.foregroundColor));
                captions.setBackgroundColor(ColorUtils.toHexString(userStyle.backgroundColor));
                captions.setBackgroundOpacity(toOpacity(userStyle.backgroundColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    captions.setWindowColor(ColorUtils.toHexString(userStyle.windowColor));
                    captions.setWindowOpacity(toOpacity(userStyle.windowColor));
                }
                // Only the three edge types known below API 21 are mapped; any other value leaves
                // the reset default edge style.
                switch (userStyle.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        captions.setEdgeStyle("none");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        captions.setEdgeStyle("uniform");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        captions.setEdgeStyle("dropshadow");
                        break;
                    default:
                        break;
                }
            } else {
                // Color and opacity come from the same int. A foreground of 0x80FFFFFF gives a
                // font opacity of 50, because 0x80 is 128 and 128*100/255 truncates to 50.
                if (userStyle.hasForegroundColor()) {
                    captions.setColor(ColorUtils.toHexString(userStyle.foregroundColor));
                    captions.setFontOpacity(toOpacity(userStyle.foregroundColor));
                }
                if (userStyle.hasBackgroundColor()) {
                    captions.setBackgroundColor(ColorUtils.toHexString(userStyle.backgroundColor));
                    captions.setBackgroundOpacity(toOpacity(userStyle.backgroundColor));
                }
                if (userStyle.hasEdgeType()) {
                    // The framework's five edge types map to the web player's names, with outline
                    // becoming uniform; an unknown type leaves the reset default.
                    switch (userStyle.edgeType) {
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                            captions.setEdgeStyle("none");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                            captions.setEdgeStyle("uniform");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                            captions.setEdgeStyle("dropshadow");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                            captions.setEdgeStyle("raised");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                            captions.setEdgeStyle("depressed");
                            break;
                        default:
                            break;
                    }
                }
                if (userStyle.hasWindowColor()) {
                    captions.setWindowColor(ColorUtils.toHexString(userStyle.windowColor));
                    captions.setWindowOpacity(toOpacity(userStyle.windowColor));
                }
            }
            // The base font size of 14 is scaled by the user's font scale and truncated. For
            // example, a scale of 1.5 gives 21 and 1.3 gives 18.
            captions.setFontSize((int) (CaptionsConfig.CAPTION_DEFAULT_FONT_SIZE * captioningManager.getFontScale()));
        }
    }

    /**
     * Replaces the configured caption style with an empty one, so that what the system style
     * leaves unset reads as the defaults.
     */
    public static void resetCaptionStyle(PlayerConfig config) {
        config.setCaptionsConfig(new CaptionsConfig.Builder().build());
    }

    /**
     * The alpha of a color as a percentage, truncated: 0x80 gives 50, 0xFF gives 100.
     */
    public static int toOpacity(int color) {
        // The multiply comes before the divide. Dividing first (100 / 255 is 0 in integer math)
        // would give 0 for every color; this way, for example, alpha 3 gives 1.
        return Color.alpha(color) * 100 / 255;
    }
}
