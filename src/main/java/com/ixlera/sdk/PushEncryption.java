/*
 * Creates an elliptic-curve key pair for push payloads, keeps it in a private preferences file and
 * decrypts incoming ciphertext with the stored private key. generateKeys must have run before
 * decrypt can succeed: decrypt loads the private key, returns null if it is missing or unreadable,
 * and otherwise hands it to a new PushDecryptor. The public key is stored as Base64, and the
 * private key as Base64 further passed through HashUtils.encode, which loadPrivateKey reverses
 * with HashUtils.decode.
 */
package com.ixlera.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixlera.sdk.core.Ixlera;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PushEncryption extends EncryptionManager {

    @Override
    public void generateKeys() {
        try {
            // Failures are only logged, so a caller cannot tell from this method whether keys were
            // written.
            generateAndStoreKeys();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            Logger.error("IxleraPushEncryption", e.toString());
        }
    }

    @Override
    public String decrypt(String ciphertext) {
        // hasPrivateKey parses the stored key once and loadPrivateKey below parses it again, so
        // each decrypt reads and decodes the preferences twice.
        if (!hasPrivateKey()) {
            return null;
        }

        return new PushDecryptor(loadPrivateKey()).decrypt(ciphertext);
    }

    @Override
    public String getPublicKey() {
        Context context = Ixlera.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(PushEncryptionConstants.getPreferencesName(), Context.MODE_PRIVATE);

        if (preferences != null) {
            // Base64.DEFAULT breaks its output into lines, so the stored public key contains
            // newlines that are stripped before it is returned.
            String key = preferences.getString(PushEncryptionConstants.getPublicKeyPreferenceKey(), null);
            // Get rid of newlines
            return key != null ? key.replaceAll("\n", "").trim() : key;
        } else {
            return null;
        }
    }

    private String encodePublicKey(PublicKey publicKey) {
        // DEFAULT flags insert a line break every 76 characters and end the output with one.
        byte[] publicKeyBytes = Base64.encode(publicKey.getEncoded(), Base64.DEFAULT);
        return new String(publicKeyBytes);
    }

    private String encodePrivateKey(PrivateKey privateKey) {
        String base64Value = encodeKeyBase64(privateKey);
        return HashUtils.encode(base64Value);
    }

    private String encodeKeyBase64(PrivateKey privateKey) {
        return new String(Base64.encode(privateKey.getEncoded(), Base64.DEFAULT));
    }

    private String readStoredPrivateKey(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PushEncryptionConstants.getPreferencesName(), Context.MODE_PRIVATE);

        if (preferences != null) {
            return preferences.getString(PushEncryptionConstants.getPrivateKeyPreferenceKey(), null);
        } else {
            return null;
        }
    }

    private void generateAndStoreKeys() throws InvalidAlgorithmParameterException, NoSuchAlgorithmException {
        // Security.addProvider adds nothing when a provider of that name is already installed, so
        // repeated calls do not stack providers.
        Security.addProvider(new BouncyCastleProvider());

        KeyPairGenerator kpg = KeyPairGenerator.getInstance(PushEncryptionConstants.getKeyAlgorithm());
        ECGenParameterSpec spec = new ECGenParameterSpec(PushEncryptionConstants.getCurveName());
        kpg.initialize(spec);
        KeyPair keyPair = kpg.generateKeyPair();

        // The casts assume the configured algorithm yields EC keys. Storing overwrites any earlier
        // pair, so ciphertext made for the old public key can no longer be decrypted.
        storeKeyPair((ECPublicKey)keyPair.getPublic(), (ECPrivateKey)keyPair.getPrivate());
    }

    private PrivateKey loadPrivateKey() {
        // When decode yields null the method returns null, which hasPrivateKey reads as no key.
        String key = HashUtils.decode(readStoredPrivateKey(Ixlera.getApplicationContext()));
        if (key == null) {
            return null;
        }
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

        try {
            // PrivateKey.getEncoded produces PKCS#8 bytes, so the key is parsed back with a PKCS#8
            // spec and the same algorithm name that generated it.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance(PushEncryptionConstants.getKeyAlgorithm());
            return kf.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Logger.error("IxleraPushEncryption", e.toString());
        }

        return null;
    }

    private void storeKeyPair(ECPublicKey publicKey, ECPrivateKey privateKey) {
        Context context = Ixlera.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences(PushEncryptionConstants.getPreferencesName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Public key is stored as Base64, private key is additionally encoded
        String encryptedPublicKey = encodePublicKey(publicKey);
        String hashedPrivateKey = encodePrivateKey(privateKey);
        editor.putString(PushEncryptionConstants.getPublicKeyPreferenceKey(), encryptedPublicKey);
        editor.putString(PushEncryptionConstants.getPrivateKeyPreferenceKey(), hashedPrivateKey);

        // apply writes to disk asynchronously, but the values are readable in memory at once, so a
        // decrypt right after generateKeys still finds the key.
        editor.apply();
    }

    private boolean hasPrivateKey() {
        return loadPrivateKey() != null;
    }
}
