/*
 * Adds the status and conditions members to the inherited AuthPayload fields; Gson fills them from
 * "status" and "conditions", and status stays a raw string rather than a
 * ConditionalAuthenticationStatus.
 */
package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.AuthPayload;

import java.util.List;

/**
 * The platform's answer to a conditional sign-in: a token, or the status telling which condition
 * is still unmet.
 */
public class ConditionalAuthResponse extends AuthPayload {
    @SerializedName("status")
    private String status;
    @SerializedName("conditions")
    private List<String> conditions;

    public String getStatus() {
        return status;
    }

    public List<String> getConditions() {
        return conditions;
    }
}
