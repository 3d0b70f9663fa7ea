package com.ixlera.sdk;

import com.ixlera.sdk.core.types.model.Token;

/**
 * Persisted session state, including token, identifiers and login mode flags.
 */
public interface SessionStore {
    void setToken(Token token);

    /**
     * Stores a whole session at once; expirationTime is a long.
     */
    void saveSession(String realm, long expirationTime, String JWT, String uuid, String customId, String clientId);

    Token getToken();

    void setClientId(String clientId);

    boolean isLoggedIn();

    boolean isAnonymous();

    boolean isIncognito();

    String getUuid();

    void clear();

    boolean isTokenExpired();

    boolean isAuthenticated();
}
