/*
 * Pairs each getter with a save method: getToken with saveToken, getApiKey with saveApiKey.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.model.Token;

/**
 * The stored token and API key of the client.
 */
public interface ClientCredentials {

    Token getToken();

    String getApiKey();

    void saveApiKey(String apiKey);

    void saveToken(Token token);
}
