package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's answer to a conditional sign-in: a token, or the status telling which condition
 * is still unmet.
 */
public class ConditionalAuthResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("token")
    private String token;
    @SerializedName("expiration")
    private long expiration;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
    }
}
