/*
 * Checks two static parts of LicenseValidator under Robolectric: which licensed features a
 * PlayerConfig needs, judged from its playlist items, and what the edition and expiry checks write
 * to the log. The log is read back through ShadowLog under the tag "LICENSE ERROR". It is compared
 * with the app's own string resources, so the expected text follows any change to those strings.
 */
package com.longtailvideo.jwplayer.license.validation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LicenseValidatorTest {

    /**
     * Gathers the text of every entry logged under "LICENSE ERROR" so far, in logging order; the
     * second test compares this whole list, so one extra message anywhere in it fails that test.
     */
    private static List<String> licenseErrors() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LICENSE ERROR")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void requiredFeaturesOfAConfig() {
        ImaDaiSettings dai = new ImaDaiSettings("asset", ImaDaiSettings.StreamType.HLS, null);
        PlaylistItem withAds = new PlaylistItem.Builder().file("https://cdn.example.com/a.mp4")
                .adSchedule(Collections.singletonList(new AdBreak("pre", AdSource.VAST, "https://ads.example.com/t.xml")))
                .imaDaiSettings(dai).build();
        PlaylistItem withDai = new PlaylistItem.Builder().file("https://cdn.example.com/b.m3u8").imaDaiSettings(dai).build();

        // withAds carries both an ad schedule and DAI and withDai only DAI, yet the expected array
        // names each feature once, ADS before IMA_DAI; the lone file checked next has no ads or
        // DAI and must give an empty array.
        assertArrayEquals(new FeatureType[]{FeatureType.ADS, FeatureType.IMA_DAI}, LicenseValidator.getRequiredFeatures(
                new PlayerConfig.Builder().playlist(Arrays.asList(withAds, withDai)).build()));
        assertEquals(0, LicenseValidator.getRequiredFeatures(
                new PlayerConfig.Builder().file("https://cdn.example.com/a.mp4").build()).length);
    }

    @Test
    public void editionAndExpiryChecksLogTheRealMessages() {
        Context context = RuntimeEnvironment.getApplication();

        // An ADS need met by an ENTERPRISE key passes and, as the next line checks, logs nothing.
        assertTrue(LicenseValidator.checkEdition(context, FeatureType.ADS, LicenseEdition.ENTERPRISE));
        assertTrue(licenseErrors().isEmpty());
        // A PREMIUM key fails the ADS check, which logs the first expected message,
        // invalid_key_edition filled in with PREMIUM.
        assertFalse(LicenseValidator.checkEdition(context, FeatureType.ADS, LicenseEdition.PREMIUM));
        // These three calls must log three messages; since the one naming INVALID comes before
        // license_has_expired, the INVALID call gives the last two, and the TRIAL and PREMIUM
        // calls together give only license_contains_expiration.
        LicenseValidator.checkExpiry(context, LicenseEdition.TRIAL, 1000L);
        LicenseValidator.checkExpiry(context, LicenseEdition.PREMIUM, 1000L);
        LicenseValidator.checkExpiry(context, LicenseEdition.INVALID, 1000L);

        assertEquals(Arrays.asList(
                context.getString(R.string.invalid_key_edition, LicenseEdition.PREMIUM),
                context.getString(R.string.license_contains_expiration),
                context.getString(R.string.license_edition_not_valid_for_player, LicenseEdition.INVALID),
                context.getString(R.string.license_has_expired)), licenseErrors());
    }
}
