/*
 * Carries the uuid, code and phone with an optional flag to also update the login phone; the flag
 * is boxed, so it can stay null rather than false.
 */
package com.ixlera.sdk.client.model;

/** Request body: ConfirmPhoneUpdate (its fields, sent as JSON). */
public class ConfirmPhoneUpdate {
    private String uuid;
    private String code;
    private String phone;
    private Boolean updateLoginPhone;

    public ConfirmPhoneUpdate() {
    }

    public ConfirmPhoneUpdate(String uuid, String code, String phone, Boolean updateLoginPhone) {
        this.uuid = uuid;
        this.code = code;
        this.phone = phone;
        this.updateLoginPhone = updateLoginPhone;
    }
}
