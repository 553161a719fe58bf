/*
 * Pair of byte array references in final fields. The constructor stores the arrays it is given and
 * the getters return those same arrays, so a caller that changes an array changes the key seen by
 * every other holder.
 */
package com.longtailvideo.jwplayer.utils.crypto;

/**
 * Holds the two AES keys with which the licence key is re-encoded for the page: the key that
 * decrypts the app's licence key and the key the page decrypts with. No key is held in the code;
 * without them the page gets no licence key and the player stays locked.
 */
public final class KeyProvider {
    private final byte[] decryptionKey;
    private final byte[] encryptionKey;

    public KeyProvider(byte[] decryptionKey, byte[] encryptionKey) {
        this.decryptionKey = decryptionKey;
        this.encryptionKey = encryptionKey;
    }

    public byte[] getDecryptionKey() {
        return decryptionKey;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }
}
