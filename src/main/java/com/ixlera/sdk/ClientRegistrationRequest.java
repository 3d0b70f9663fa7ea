/*
 * Holds the fields of a client registration body, with each JSON key fixed by SerializedName.
 * apiKey, deviceId, identityProvider and uuid are set from the arguments as given. The optional
 * fields stay null when their argument is null, and attributes are stored as their flat properties
 * map rather than as the Attributes object.
 */
package com.ixlera.sdk;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import java.util.HashMap;

public class ClientRegistrationRequest {
    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("identityProvider")
    private final String identityProvider;
    @SerializedName("uuid")
    private final String uuid;

    @SerializedName("identityProviderToken")
    private String identityProviderToken;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("customId")
    private String customId;
    @SerializedName("agreements")
    private Agreements agreements;
    @SerializedName("attributes")
    private HashMap<String, Object> attributes;

    /**
     * The argument order puts identityProvider before apiKey, unlike the field order, so callers
     * must match parameters by position.
     */
    public ClientRegistrationRequest(String identityProvider, String apiKey, String uuid, String deviceId, String identityProviderToken, String email, String password, Agreements agreements, Attributes attributes, String customId) {
        this.identityProvider = identityProvider;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
        if (identityProviderToken != null) {
            this.identityProviderToken = identityProviderToken;
        }
        if (email != null) {
            this.email = email;
        }
        if (password != null) {
            this.password = password;
        }
        if (customId != null) {
            this.customId = customId;
        }
        if (agreements != null) {
            this.agreements = agreements;
        }
        if (attributes != null) {
            // Only the map from getProperties is kept, so the body carries plain key/value pairs
            // under "attributes".
            this.attributes = attributes.getProperties();
        }
    }
}
