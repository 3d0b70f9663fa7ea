/*
 * Gson writes the single field as the "token" member of a JSON object.
 */
package com.ixlera.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh.
 */
public class RefreshTokenBody {
    @SerializedName("token")
    private final String token;

    public RefreshTokenBody(String token) {
        this.token = token;
    }
}
