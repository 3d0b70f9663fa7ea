/*
 * Stores the client's API key and auth token in the shared preferences inherited from
 * BasePreferences. Each value passes through HashUtils.encode before it is written and
 * HashUtils.decode after it is read. The token is also turned into JSON with gson first, so
 * saveToken and getToken form a round trip: Token to JSON to encoded string, and back again.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.model.Token;

public class ClientCredentialsStorage extends BasePreferences implements ClientCredentials {

    private static ClientCredentials instance;

    private ClientCredentialsStorage() {
        super();
    }

    public static ClientCredentials getInstance() {
        if (instance == null) {
            instance = new ClientCredentialsStorage();
        }
        return instance;
    }

    @Override
    public Token getToken() {
        // When no token was saved, the lookup yields null, and that null goes through
        // HashUtils.decode and gson.
        final String encodedToken = sharedPreferences.getString("client_token", null);
        return gson.fromJson(HashUtils.decode(encodedToken), Token.class);
    }

    @Override
    public String getApiKey() {
        return HashUtils.decode(sharedPreferences.getString("client_api_key", null));
    }

    @Override
    public void saveApiKey(String encodedApiKey) {
        // The parameter is reassigned to its encoded form, so only the encoded key is written.
        encodedApiKey = HashUtils.encode(encodedApiKey);
        sharedPreferences.edit().putString("client_api_key", encodedApiKey).apply();
    }

    @Override
    public void saveToken(Token authToken) {
        String encodedToken = HashUtils.encode(gson.toJson(authToken));
        sharedPreferences.edit().putString("client_token", encodedToken).apply();
    }

}
