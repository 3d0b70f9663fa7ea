package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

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
    @SerializedName("rlm")
    private String realm;
    @SerializedName("origin")
    private String origin;
    @SerializedName("customId")
    private String customId;
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("conditions")
    private List<String> conditions;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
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

    public List<String> getConditions() {
        return conditions;
    }
}
