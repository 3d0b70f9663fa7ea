/*
 * Bundles a login, the PIN code, the device id and the client uuid for PIN confirmation; all
 * fields stay null after the empty constructor.
 */
package com.ixlera.sdk.client.model;

/** Request body: ClientPinConfirmationPayload (its fields, sent as JSON). */
public class ClientPinConfirmationPayload {
    private String login;
    private String code;
    private String deviceId;
    private String uuid;

    public ClientPinConfirmationPayload() {
    }

    public ClientPinConfirmationPayload(String login, String code, String deviceId, String uuid) {
        this.login = login;
        this.code = code;
        this.deviceId = deviceId;
        this.uuid = uuid;
    }
}
