/*
 * Declares the session operations the SDK works through: the credentials, the client's
 * identifiers, a key-value store, and the calls that clear data or end the session. Callers reach
 * it through getInstance, which hands back SessionManager's instance, so the interface itself
 * holds no state.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

/**
 * The client's session: token and API key, uuid and session values, custom identifiers.
 * Implemented by SessionManager.
 */
public interface AccountManager extends RefreshStateDefinitions {

    static AccountManager getInstance() {
        return SessionManager.getInstance();
    }

    String getApiKey();

    void setApiKey(String apiKey);

    String getClientId();

    String getUuid();

    void setUuid(String uuid);

    String getSessionId();

    void setSessionId(String sessionId);

    boolean isSessionActive();

    boolean isConsentGiven();

    String getClientUid();

    void setClientUid(String clientUid);

    String getCustomerId();

    void setCustomerId(String customerId);

    String getStoredValue(String key);

    void storeValue(String key, String value);

    void clearStorage();

    void clearAllData();

    void clear();

    void endSession(ClientSessionEndReason reason);

    /** Tells the session's listeners that the client has signed in. */
    void notifySignedIn();

    /** The uuid kept for this e-mail or custom id; the current uuid when none is kept yet. */
    String getUuidForAuthId(String authId);

    /**
     * Counterpart of getUuidForAuthId: keeps the uuid under this e-mail or custom id, so a later
     * lookup for the same id returns it.
     */
    void saveUuidForAuthId(String authId, String uuid);
}
