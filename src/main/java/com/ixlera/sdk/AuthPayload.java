/*
 * Holds a sign-in result that Gson fills from the server's JSON by the serialized names, or that
 * fill sets in one call; the getters only read the fields back.
 */
package com.ixlera.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * The token a sign-in yields, as the server answers it.
 */
public class AuthPayload {

    @SerializedName("token")
    private String authToken;
    /**
     * Stays 0 when the JSON has no expiration key, since the field is a primitive long.
     */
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

    /**
     * Overwrites all six fields and returns this for chaining; nothing is checked.
     */
    public AuthPayload fill(String authToken, long expirationTime, String realm, String origin, String customId, String clientId) {
        this.authToken = authToken;
        this.expirationTime = expirationTime;
        this.realm = realm;
        this.origin = origin;
        this.customId = customId;
        this.clientId = clientId;
        return this;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * In Unix seconds.
     */
    public long getExpirationTime() {
        // Compare against the current time in seconds (System.currentTimeMillis() / 1000); a value
        // 3600 above that leaves one hour of validity.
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
