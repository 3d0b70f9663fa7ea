/*
 * Filled through setters only; besides the new email it can carry a password or an external token,
 * and the uuid, device id and custom id, each left null unless set.
 */
package com.ixlera.sdk.client.model;

/** Request body: EmailChangeRequestBody (its fields, sent as JSON). */
public class EmailChangeRequestBody {
    private String email;
    private String password;
    private String externalToken;
    private String uuid;
    private String deviceId;
    private String customId;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setExternalToken(String externalToken) {
        this.externalToken = externalToken;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }
}
