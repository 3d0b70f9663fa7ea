/*
 * Filled through setters only, in any order; each field never set stays null, so one body can
 * carry a password, an identity-provider token or a custom id as the caller chooses.
 */
package com.ixlera.sdk.client.model;

/** Request body: DeleteAccountRequestBody (its fields, sent as JSON). */
public class DeleteAccountRequestBody {
    private String uuid;
    private String deviceId;
    private String identityProvider;
    private String password;
    private String identityProviderToken;
    private String customId;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdentityProvider(String identityProvider) {
        this.identityProvider = identityProvider;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setIdentityProviderToken(String identityProviderToken) {
        this.identityProviderToken = identityProviderToken;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
