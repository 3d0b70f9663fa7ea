package com.ixlera.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the values the SDK keeps in its preferences (Base64 of their UTF-8 bytes); null stays
 * null.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
