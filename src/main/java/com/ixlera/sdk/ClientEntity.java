/*
 * Wraps one client's identity together with a database row id. Reads and writes on the email,
 * external id, phone and client id are passed straight through to the wrapped UserIdentity.
 */
package com.ixlera.sdk;

public class ClientEntity {
    private final long rowId;
    private final UserIdentity client;

    /**
     * The identity object is stored as given, not copied. The setters therefore change that same
     * object, which any other holder of it also sees, and they do not touch the stored database
     * row.
     */
    public ClientEntity(long rowId, UserIdentity client) {
        this.rowId = rowId;
        this.client = client;
    }

    public UserIdentity getClient() {
        return client;
    }

    public String getEmail() {
        return client.getEmail();
    }

    public String getExternalId() {
        return client.getExternalId();
    }

    public String getPhone() {
        return client.getPhone();
    }

    public String getClientId() {
        return client.getClientId();
    }

    public boolean hasEmail() {
        return client.hasEmail();
    }

    public boolean hasExternalId() {
        return client.hasExternalId();
    }

    public void setEmail(String value) {
        client.setEmail(value);
    }

    public void setExternalId(String value) {
        client.setExternalId(value);
    }

    public void setPhone(String value) {
        client.setPhone(value);
    }

    public void setClientId(String value) {
        client.setClientId(value);
    }

}
