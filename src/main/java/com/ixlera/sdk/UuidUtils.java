package com.ixlera.sdk;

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
}
