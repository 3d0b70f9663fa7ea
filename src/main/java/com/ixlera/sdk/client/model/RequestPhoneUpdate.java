/*
 * Pairs a new phone number with the account uuid; with no getters or setters, the two-argument
 * constructor is the only way to set them.
 */
package com.ixlera.sdk.client.model;

/** Request body: RequestPhoneUpdate (its fields, sent as JSON). */
public class RequestPhoneUpdate {
    private String phone;
    private String uuid;

    public RequestPhoneUpdate() {
    }

    public RequestPhoneUpdate(String phone, String uuid) {
        this.phone = phone;
        this.uuid = uuid;
    }
}
