/*
 * decrypt and encrypt both funnel into run, which builds a fresh Cipher on every call from the
 * bare AES transformation and the given key. decrypt first turns the Base64 text into bytes. No
 * state is kept between calls, so calls are independent of one another.
 */
package com.longtailvideo.jwplayer.utils.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption and encryption of the licence key. Every failure (no data, no key, data that
 * does not decrypt) gives null, so an unreadable key reaches the page as no key.
 */
public final class CipherUtil {
    private static final String ALGORITHM = "AES";

    /**
     * Decrypts a Base64 encoded, AES encrypted value.
     *
     * @param data Base64 text of the encrypted bytes
     * @param key  the AES key
     * @return the decrypted bytes, or null
     */
    public static byte[] decrypt(String data, byte[] key) {
        if (data == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text; catching it here
            // makes bad Base64 end in null as well.
            return run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Encrypts bytes with AES.
     *
     * @param data the bytes
     * @param key  the AES key
     * @return the encrypted bytes, or null
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        // A null data array gives null before the key is looked at.
        return data == null ? null : run(Cipher.ENCRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // AES takes 16, 24 or 32 byte keys: a 20 byte key makes init throw
            // InvalidKeyException, a GeneralSecurityException, and the result is null. doFinal
            // failures on padding or block size end the same way.
            cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
