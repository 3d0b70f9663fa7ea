/*
 * Holds one e-mail set by the constructor; the no-argument constructor leaves it null.
 */
package com.ixlera.sdk.client.model.client;

/** Request body: the e-mail of the account whose activation message is to be sent. */
public class ActivateClient {
    private String email;

    public ActivateClient() {
    }

    public ActivateClient(String email) {
        this.email = email;
    }
}
