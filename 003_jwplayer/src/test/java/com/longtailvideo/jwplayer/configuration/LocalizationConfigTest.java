/*
 * Checks that LocalizationConfig writes the six error messages under the device's language code.
 * Each value must equal the app string resource with the matching name. The test runs under
 * Robolectric, so the real resources and the default Locale are available without a device.
 */
package com.longtailvideo.jwplayer.configuration;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.longtailvideo.jwplayer.common.R;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalizationConfigTest {

    @Test
    public void errorMessagesUnderTheDeviceLanguage() throws Exception {
        // The application context supplies both the config's input and the expected strings, so
        // both sides read the same resources.
        Context context = RuntimeEnvironment.getApplication();

        // The path is the language code, then errors, then the key; for an English default locale
        // that is en, errors, badConnection.
        JSONObject errors = new LocalizationConfig(context).toJson()
                .getJSONObject(Locale.getDefault().getLanguage()).getJSONObject("errors");

        // Six is the number of keys checked below, so any extra key in the errors object makes
        // this count fail.
        assertEquals(6, errors.length());
        assertEquals(context.getString(R.string.jw_error_bad_connection), errors.getString("badConnection"));
        assertEquals(context.getString(R.string.jw_error_cant_load_player), errors.getString("cantLoadPlayer"));
        assertEquals(context.getString(R.string.jw_error_cant_play_video), errors.getString("cantPlayVideo"));
        assertEquals(context.getString(R.string.jw_error_live_stream_down), errors.getString("liveStreamDown"));
        assertEquals(context.getString(R.string.jw_error_protected_content), errors.getString("protectedContent"));
        assertEquals(context.getString(R.string.jw_error_technical_error), errors.getString("technicalError"));
    }
}
