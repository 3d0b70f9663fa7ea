package com.ixlera.sdk;

/**
 * Persisted session values: the client's uuid, the session id, the custom identifier (customer id)
 * and custom email (client uid) that events carry, and free key/value pairs.
 */
public interface SessionStore {

    static SessionStore getInstance() {
        return SessionPreferences.getInstance();
    }

    /**
     * Generated and stored on first use, so a client keeps one uuid until clear or setUuid.
     */
    String getUuid();

    void setUuid(String uuid);

    String getSessionId();

    void setSessionId(String sessionId);

    boolean isSessionActive();

    /**
     * True unless do-not-track is on.
     */
    boolean isConsentGiven();

    String getClientUid();

    void setClientUid(String clientUid);

    String getCustomerId();

    void setCustomerId(String customerId);

    String getValue(String key);

    void putValue(String key, String value);

    void clear();

    /** The uuid kept for a client's e-mail or custom id (kept across sessions), or null. */
    String getUuidForAuthId(String authId);

    void saveUuidForAuthId(String authId, String uuid);
}
