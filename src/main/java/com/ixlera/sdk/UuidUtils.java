/*
 * Makes random and name-based uuids and checks uuid text.
 */
package com.ixlera.sdk;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UuidUtils {

    private UuidUtils() {
    }

    /**
     * A new random uuid for a client.
     */
    public static String generate() {
        return UUID.randomUUID().toString();
    }

    /**
     * The same uuid for the same identifier (e-mail or custom id).
     */
    public static String generateUuidFrom(String authId) {
        // Name-based version 3 uuid of the UTF-8 bytes, so case matters: "Ann" and "ann" give
        // different uuids.
        return UUID.nameUUIDFromBytes(authId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static boolean isValid(String uuid) {
        try {
            // Only the full canonical form passes: "1-2-3-4-5" parses but prints as
            // "00000001-0002-0003-0004-000000000005", so it is rejected.
            return UUID.fromString(uuid).toString().equalsIgnoreCase(uuid);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
