/*
 * Getters of fixed strings: the SharedPreferences file name and the two keys under which the
 * pair's public and private parts are stored, plus the Java cryptography names for key generation,
 * curve and cipher.
 */
package com.ixlera.sdk;

/**
 * Where the push key pair is kept and which algorithms make and use it (values of this project's
 * choosing: an EC pair on the P-256 curve, content encrypted with ECIES).
 */
public final class PushEncryptionConstants {

    private PushEncryptionConstants() {
    }

    public static String getPreferencesName() {
        return "ixlera_push_encryption";
    }

    public static String getPublicKeyPreferenceKey() {
        return "push_public_key";
    }

    public static String getPrivateKeyPreferenceKey() {
        return "push_private_key";
    }

    public static String getKeyAlgorithm() {
        return "EC";
    }

    public static String getCurveName() {
        return "secp256r1";
    }

    public static String getCipherTransformation() {
        return "ECIES";
    }
}
