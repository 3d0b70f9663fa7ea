/*
 * Abstract pair of string transforms that subclasses implement for push content.
 */
package com.ixlera.sdk;

/**
 * A way to decrypt (and, where the keys allow, encrypt) a push's content.
 */
public abstract class DecryptionStrategy {

    public abstract String decrypt(String ciphertext);

    public abstract String encrypt(String plaintext);
}
