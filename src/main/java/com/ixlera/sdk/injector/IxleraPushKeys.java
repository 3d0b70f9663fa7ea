/*
 * Mixes two kinds of constants: payload keys, flagged true, and values expected under some of
 * those keys, flagged false.
 */
package com.ixlera.sdk.injector;

/**
 * The keys of an Ixlera push payload, and the values the SDK reads under them (the issuer, the
 * encryption state). Keys other than the SDK's own are the host's payload data.
 */
public enum IxleraPushKeys {
    ISSUER("issuer", true),
    CONTENT_TYPE("contentType", true),
    MESSAGE_TYPE("messageType", true),
    CONTENT("content", true),
    CONTENT_ENCRYPTION("contentEncryption", true),
    /**
     * These three are values, not keys; "Ixlera", for instance, is what the issuer key holds.
     * Their false flag keeps isIxleraKey from reserving them.
     */
    IXLERA_ISSUER("Ixlera", false),
    CONTENT_ENCRYPTION_ENCRYPTED("encrypted", false),
    CONTENT_ENCRYPTION_DECRYPTED("decrypted", false);

    private final String key;
    private final boolean payloadKey;

    IxleraPushKeys(String key, boolean payloadKey) {
        this.key = key;
        this.payloadKey = payloadKey;
    }

    public String getKey() {
        return key;
    }

    /**
     * True for a payload key the SDK reserves for itself; values such as the issuer's name are no
     * keys.
     */
    public static boolean isIxleraKey(String key) {
        for (IxleraPushKeys pushKey : values()) {
            // An exact, case-sensitive match: "Issuer" and "encrypted" are not reserved, so a host
            // key with either name stays host data. A null key returns false.
            if (pushKey.payloadKey && pushKey.key.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
