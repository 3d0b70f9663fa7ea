/*
 * Contract for reading, replacing, creating and clearing the stored token, and for asking whether
 * it is a client or simple-auth token and whether it is expired or due for refresh.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.model.Token;

/**
 * The token state a request refresh looks at (BaseTokenManager builds it on getToken/setToken).
 */
public interface RefreshStateDefinitions {

    Token getToken();

    void setToken(Token token);

    void createAndSaveToken(String accessToken, long expirationUnixTime, String tokenRLM, String origin, String projectId, String username);

    boolean isClientToken();

    boolean isSimpleAuth();

    boolean hasClientToken();

    void clearToken();

    boolean isTokenExpired();

    boolean shouldRefreshToken();
}
