package com.ixlera.sdk.core.net.api.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's answer to a sign-in: the token, its expiry (Unix seconds), realm and origin.
 */
public class SignInResponse {
    @SerializedName("token")
    private String authToken;
    @SerializedName("expiration")
    private long expirationTime;
    @SerializedName("rlm")
    private String realm;
    @SerializedName("origin")
    private String origin;
    @SerializedName("customId")
    private String customId;
    @SerializedName("clientId")
    private String clientId;

    public String getAuthToken() {
        return authToken;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getRealm() {
        return realm;
    }

    public String getOrigin() {
        return origin;
    }

    public String getCustomId() {
        return customId;
    }

    public String getClientId() {
        return clientId;
    }
}
