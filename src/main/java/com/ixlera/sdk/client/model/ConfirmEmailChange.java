/*
 * Carries the confirmation code and a flag to also change the login email; the flag is primitive,
 * so it defaults to false.
 */
package com.ixlera.sdk.client.model;

/** Request body: ConfirmEmailChange (its fields, sent as JSON). */
public class ConfirmEmailChange {
    private String code;
    private boolean updateLoginEmail;

    public ConfirmEmailChange() {
    }

    public ConfirmEmailChange(String code, boolean updateLoginEmail) {
        this.code = code;
        this.updateLoginEmail = updateLoginEmail;
    }
}
