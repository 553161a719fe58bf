/*
 * Builds PlayerConfig from Android XML attributes, the way a layout-inflated player view would.
 * One test checks that set attributes reach the right getters. The other checks that attributes
 * left out produce no JSON key and no default value, which relies on the boxed, nullable reads in
 * TypedArrayUtils.
 */
package com.longtailvideo.jwplayer.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.longtailvideo.jwplayer.common.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerConfigXmlTest {

    /**
     * Styles the attribute set against JWPlayerView and hands the TypedArray to the Builder. The
     * finally block recycles the array even when build throws, because a TypedArray has to be
     * given back after use.
     */
    private static PlayerConfig fromXml(AttributeSet attrs) {
        Context context = RuntimeEnvironment.getApplication();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        try {
            return new PlayerConfig.Builder(a).build();
        } finally {
            a.recycle();
        }
    }

    @Test
    public void configFromXmlAttributes() {
        // Every attribute value is given as a string and converted by the styled attribute lookup,
        // for example "true" to a boolean.
        PlayerConfig config = fromXml(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.jw_file, "https://cdn.example.com/clip.mp4")
                .addAttribute(R.attr.jw_autostart, "true")
                .addAttribute(R.attr.jw_mute, "true")
                .addAttribute(R.attr.jw_captions_color, "#ff0000")
                .addAttribute(R.attr.jw_skin_name, "seven")
                .build());

        assertEquals("https://cdn.example.com/clip.mp4", config.getFile());
        assertTrue(config.getAutostart());
        assertTrue(config.getMute());
        // The captions color and skin name come from flat XML attributes but are read back through
        // the nested config objects.
        assertEquals("#ff0000", config.getCaptionsConfig().getColor());
        assertEquals("seven", config.getSkinConfig().getName());
    }

    @Test
    public void absentAttributesStayUnsetNotDefaulted() throws Exception {
        // Only file and controls are set, so every other key checked below must be absent from the
        // JSON.
        PlayerConfig config = fromXml(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.jw_file, "https://cdn.example.com/clip.mp4")
                .addAttribute(R.attr.jw_controls, "false")
                .build());
        JSONObject json = config.toJson();

        // An explicit false survives as false, so the nullable read keeps a set false apart from
        // an unset value.
        assertFalse(json.getBoolean("controls"));
        // mute, autostart, nextupoffset and captions were never given, so toJson writes no key for
        // them at all rather than false or 0.
        assertFalse(json.has("mute"));
        assertFalse(json.has("autostart"));
        assertFalse(json.has("nextupoffset"));
        assertFalse(json.has("captions"));
        // The getter returns null for a field that was never set, not a default display value.
        assertNull(config.getNextUpDisplay());
    }
}
