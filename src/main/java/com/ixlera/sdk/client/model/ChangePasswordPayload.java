/*
 * Carries a client uuid with the old and new password; the fields are set only by the full
 * constructor and have no getters.
 */
package com.ixlera.sdk.client.model;

/** Request body: ChangePasswordPayload (its fields, sent as JSON). */
public class ChangePasswordPayload {
    private String uuid;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordPayload() {
    }

    public ChangePasswordPayload(String uuid, String oldPassword, String newPassword) {
        this.uuid = uuid;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
