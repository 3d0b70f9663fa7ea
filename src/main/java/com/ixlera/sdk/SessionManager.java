/*
 * Keeps the client session behind one shared AccountManager. The token and API key are held in
 * memory and also saved to the credentials storage. Session id, uuid, consent, customer id and
 * key/value pairs are read from and written to SessionStore. Sign-in and session end are broadcast
 * through the notifier singletons.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;

public class SessionManager extends BaseTokenManager implements AccountManager {

    private final SessionStore storage;
    private final ClientCredentials credentialsStorage = ClientCredentialsStorage.getInstance();
    private Token token;
    private String apiKey;

    private static AccountManager instance;

    /**
     * setApiKey runs on every creation, so a key that differs from the one saved by an earlier run
     * is caught at startup.
     */
    private SessionManager() {
        this.token = credentialsStorage.getToken();
        setApiKey(Ixlera.getClientApiKey());
        this.storage = SessionStore.getInstance();
    }

    /**
     * Created lazily; later calls return the same instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    @Override
    public boolean isSessionActive() {
        return storage.isSessionActive();
    }

    @Override
    public String getStoredValue(String key) {
        return storage.getValue(key);
    }

    @Override
    public Token getToken() {
        return token;
    }

    @Override
    public boolean isConsentGiven() {
        return storage.isConsentGiven();
    }

    @Override
    public String getSessionId() {
        return storage.getSessionId();
    }

    @Override
    public String getClientId() {
        // Null when no token is held.
        return token != null ?  token.getClientId() : null;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public void clearStorage() {
        storage.clear();
    }

    @Override
    public String getUuid() {
        return storage.getUuid();
    }

    @Override
    public String getClientUid() {
        return storage.getClientUid();
    }

    @Override
    public void storeValue(String key, String value) {
        storage.putValue(key, value);
    }

    /**
     * Unlike clearStorage, this also notifies session listeners.
     */
    @Override
    public void clearAllData() {
        storage.clear();
        SessionNotifier.getInstance().notifyListeners();
    }

    @Override
    public void setCustomerId(String customerId) {
        storage.setCustomerId(customerId);
    }

    @Override
    public String getCustomerId() {
        return storage.getCustomerId();
    }

    @Override
    public void setUuid(String uuid) {
        storage.setUuid(uuid);
    }

    /**
     * Drops the token and the stored session values, as when the server rejects the client; the
     * client keeps its uuid.
     */
    @Override
    public void clear() {
        clearToken();
        // The uuid is read before storage.clear and written back afterwards, so it survives while
        // the other stored values are wiped.
        String uuid = storage.getUuid();
        storage.clear();
        storage.setUuid(uuid);
    }

    // A changed API key either ends the session or is handed on, depending on the SDK settings.
    @Override
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
        final boolean shouldDestroySessionOnApiKeyChange = Ixlera.settings.sdk.shouldDestroySessionOnApiKeyChange;
        String storedApiKey = credentialsStorage.getApiKey();
        // Worked case: stored "k1", new "k2". With the flag set, the token is cleared; otherwise
        // "k2" goes to the delayed dispatcher. Either way "k2" is then saved, so a later call with
        // "k2" does nothing. A null stored key skips both branches.
        if (storedApiKey != null && storedApiKey.equals(apiKey) == false) {
            if (shouldDestroySessionOnApiKeyChange) {
                clearToken();
            } else {
                DelayedEventDispatcher.getInstance().dispatchWithDelay(apiKey);
            }
        }
        credentialsStorage.saveApiKey(apiKey);
    }

    @Override
    public void setSessionId(String sessionId) {
        this.storage.setSessionId(sessionId);
    }

    @Override
    public void setClientUid(String clientUid) {
        this.storage.setClientUid(clientUid);
    }

    @Override
    public void setToken(Token token) {
        // The memory copy and the stored copy are updated together, so the next startup loads this
        // token.
        this.token = token;
        credentialsStorage.saveToken(token);
    }

    @Override
    public void notifySignedIn() {
        SessionNotifier.getInstance().notifyListeners();
    }

    @Override
    public String getUuidForAuthId(String authId) {
        String uuid = storage.getUuidForAuthId(authId);
        // Falls back to the general uuid when this auth id has no uuid of its own.
        return uuid != null ? uuid : storage.getUuid();
    }

    @Override
    public void saveUuidForAuthId(String authId, String uuid) {
        storage.saveUuidForAuthId(authId, uuid);
    }

    @Override
    public void endSession(ClientSessionEndReason reason) {
        clearToken();
        SessionEndNotifier.getInstance().notifyListeners(reason);
    }

}
