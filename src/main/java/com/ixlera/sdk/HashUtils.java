/*
 * Static text helpers: encode and decode convert between a string and its Base64 form over UTF-8
 * without line breaks, and hash gives a SHA-256 hex digest.
 */
package com.ixlera.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodes the values the SDK keeps in its preferences (Base64 of their UTF-8 bytes); null stays
 * null.
 */
public final class HashUtils {

    private HashUtils() {
    }

    public static String encode(String value) {
        // NO_WRAP adds no line breaks, so e.g. "abc" encodes as "YWJj" with nothing after it.
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The SHA-256 digest of the text, in lower-case hex.
     */
    public static String hash(String value) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        // %02x prints each byte as two lower-case digits, a negative byte included, e.g. 0x0a as
        // "0a", so the result always has 64 characters; a null value throws NullPointerException.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String decode(String encoded) {
        // decode(encode(s)) gives back s; malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        return encoded == null ? null : new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
