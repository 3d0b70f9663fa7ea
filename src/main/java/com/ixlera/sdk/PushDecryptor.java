/*
 * Decrypts Base64 push payloads with a given private key, using a BouncyCastle cipher whose
 * transformation comes from PushEncryptionConstants, and throws on any non-null plaintext passed
 * to encrypt. Any failure during decoding or decryption is logged, reported as a
 * push.decryptionFailed event and turned into a null result.
 */
package com.ixlera.sdk;

import android.util.Base64;

import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;

import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PushDecryptor extends DecryptionStrategy {
    private PrivateKey privateKey;

    public PushDecryptor(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public String decrypt(String ciphertext) {
        return decryptRsa(ciphertext);
    }

    @Override
    public String encrypt(String plaintext) {
        if (plaintext != null) {
            // A null plaintext returns null instead of throwing; any other input throws.
            throw new RuntimeException("Encryption is unavailable for mobile users");
        }

        return null;
    }

    private String decryptRsa(String ciphertext) {
        try {
            byte[] encryptedData = Base64.decode(ciphertext, Base64.DEFAULT);
            // The provider object is given only to this call and is not registered globally.
            Cipher cipher = Cipher.getInstance(PushEncryptionConstants.getCipherTransformation(), new BouncyCastleProvider());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedData = cipher.doFinal(encryptedData);

            // The decrypted bytes are turned into text with the platform default charset.
            return new String(decryptedData);
        } catch (Exception e) {
            Logger.error("IxleraPushEncryption", e.toString());
            trackDecryptionFailure(e);
            return null;
        }
    }

    private void trackDecryptionFailure(Exception e) {
        Tracker.send(new CustomEvent("push.decryptionFailed",
                "push.decryptionFailed",
                new TrackerParams.Builder()
                .add("exception", e.toString())
                .build()));
    }
}
