/*
 * Abstract key manager whose getInstance creates a PushEncryption on first use and returns that
 * same object afterwards.
 */
package com.ixlera.sdk;

/**
 * The device's key pair for encrypted pushes: the public key goes with the push registration, the
 * private key decrypts the pushes' content.
 */
public abstract class EncryptionManager {
    private static EncryptionManager instance;

    /**
     * synchronized on the class, so concurrent first calls still create just one PushEncryption.
     */
    public static synchronized EncryptionManager getInstance() {
        if (instance == null) {
            instance = new PushEncryption();
        }
        return instance;
    }

    /** Makes and stores a new key pair, replacing the previous one. */
    public abstract void generateKeys();

    /** The content decrypted with the private key, or null when it cannot be. */
    public abstract String decrypt(String ciphertext);

    /** The stored public key (Base64 of its X.509 encoding), or null before the first generateKeys. */
    public abstract String getPublicKey();
}
