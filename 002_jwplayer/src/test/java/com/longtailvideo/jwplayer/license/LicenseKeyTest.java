/*
 * Checks that the licence key path gives null instead of a key. LicenseUtil finds no key in a bare
 * test application. keyForPage decrypts with one key and re-encrypts with another, and it gives
 * null for a null key, text that is not base64, a well-formed base64 string, and null cipher keys.
 */
package com.longtailvideo.jwplayer.license;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.longtailvideo.jwplayer.utils.crypto.CipherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence key the page gets, read from the app and re-encoded as CoreLoader does: a missing or
 * unreadable key gives the page no key.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseKeyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** CoreLoader's re-encoding of the key for the page. */
    private static byte[] keyForPage(String key, byte[] decryptionKey, byte[] encryptionKey) {
        // A null from decrypt goes straight into encrypt, so every assert below needs encrypt to
        // return null when its input is null.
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
}
