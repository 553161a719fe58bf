package com.longtailvideo.jwplayer.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.longtailvideo.jwplayer.utils.crypto.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence key the page gets: read from the app (code or manifest) and re-encoded as CoreLoader
 * does; a missing or unreadable key gives the page no key.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseKeyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** CoreLoader's re-encoding of the key for the page. */
    private static byte[] keyForPage(String key, byte[] decryptionKey, byte[] encryptionKey) {
        return CipherUtil.encrypt(CipherUtil.decrypt(key, decryptionKey), encryptionKey);
    }

    @Test
    public void missingOrUnreadableKeyGivesThePageNoKey() {
        byte[] cipherKey = new byte[16];
        assertNull(LicenseUtil.getLicenseKey(context));
        assertNull(keyForPage(null, cipherKey, cipherKey));
        assertNull(keyForPage("not base64 !", cipherKey, cipherKey));
        assertNull(keyForPage("AAAAAAAAAAAAAAAAAAAAAA==", cipherKey, cipherKey));
        assertNull(keyForPage("AAAAAAAAAAAAAAAAAAAAAA==", null, null));
    }

    @Test
    public void keySetInCodeTakesPrecedenceOverTheManifest() throws Exception {
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString(LicenseUtil.LICENSE_KEY_META_DATA, "manifest-key");
        assertEquals("manifest-key", LicenseUtil.getLicenseKey(context));

        LicenseUtil.setLicenseKey(context, "code-key");
        assertEquals("code-key", LicenseUtil.getLicenseKey(context));
    }
}
