/*
 * Checks how CaptionStyle, used as a SetupHelper, merges the system captioning settings into a
 * PlayerConfig. With captioning enabled it replaces the config's CaptionsConfig with one built
 * wholly from the system style, leaving the app's values behind. With captioning disabled it
 * leaves the configured instance as it was. Each test sets the system style through the
 * CaptioningManager shadow before calling apply.
 */
package com.longtailvideo.jwplayer.captions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.CaptionsConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.setup.SetupHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The system caption style (Settings > Accessibility > Captions) applied to a player config, as
 * WebPlayerController.loadPlayerConfig applies its SetupHelper before building the setup block.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionStyleTest {
    private CaptioningManager captioning;
    private PlayerConfig config;
    private CaptionsConfig configured;

    @Before
    public void setUp() {
        captioning = (CaptioningManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAPTIONING_SERVICE);
        // The app's own style, yellow serif at size 30, differs from every system value, so each
        // assertion shows which source won.
        configured = new CaptionsConfig.Builder().color("#FFFF00").fontFamily("serif").fontSize(30).build();
        config = new PlayerConfig.Builder().file("https://cdn.test/a.mp4").captionsConfig(configured).build();
    }

    @Test
    public void theSystemStyleReplacesTheConfiguredOneInTheSetupBlock() throws Exception {
        // The system style counts only while captioning is enabled; the second test sets it
        // disabled.
        shadowOf(captioning).setEnabled(true);
        shadowOf(captioning).setFontScale(1.5f);
        // White text at half opacity on opaque black, raised edges; no window colour chosen.
        shadowOf(captioning).setUserStyle(0x80FFFFFF, 0xFF000000, CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED,
                0xFF000000, 0x00FFFFFF, null);

        SetupHelper helper = new CaptionStyle(captioning);
        // apply swaps the config's CaptionsConfig for a new one, so captions is read from config
        // afterwards rather than from configured.
        helper.apply(config);

        CaptionsConfig captions = config.getCaptionsConfig();
        assertEquals("#FFFFFF", captions.getColor());
        // Alpha 0x80 of 0xFF gives 50 percent opacity, and the colour itself is written without
        // its alpha.
        assertEquals(50, captions.getFontOpacity());
        assertEquals("#000000", captions.getBackgroundColor());
        assertEquals(100, captions.getBackgroundOpacity());
        assertEquals("raised", captions.getEdgeStyle());
        // With a font scale of 1.5 the size comes out as 21, replacing the configured 30.
        assertEquals(21, captions.getFontSize());
        // What the system style leaves unset reads as the defaults, not as the app's values.
        assertEquals("sans", captions.getFontFamily());
        assertEquals(0, captions.getWindowOpacity());
        // The replaced style also reaches the captions object in the config's JSON.
        assertEquals("#FFFFFF", config.toJson().getJSONObject("captions").getString("color"));
    }

    @Test
    public void withSystemCaptionsOffTheConfiguredStyleIsKept() {
        shadowOf(captioning).setEnabled(false);
        shadowOf(captioning).setUserStyle(0xFFFFFFFF, 0xFF000000, 0, 0, 0, null);

        new CaptionStyle(captioning).apply(config);

        // assertSame shows apply put no new CaptionsConfig on the config.
        assertSame(configured, config.getCaptionsConfig());
        assertEquals("#FFFF00", configured.getColor());
        assertEquals(30, configured.getFontSize());
    }
}
