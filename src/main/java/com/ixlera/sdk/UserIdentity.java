/*
 * Mutable holder for a user's identifiers. The client id is set at construction, and email,
 * external id and phone stay null until set.
 */
package com.ixlera.sdk;

public final class UserIdentity {

    private String email, externalId, phone, clientId;

    public UserIdentity(String id) {
        clientId = id;
    }

    public String getEmail() {
        return email;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getPhone() {
        return phone;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Checks only for null, so an empty email string counts as present.
     */
    public boolean hasEmail() {
        return getEmail() != null;
    }

    public boolean hasExternalId() {
        return getExternalId() != null;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}
