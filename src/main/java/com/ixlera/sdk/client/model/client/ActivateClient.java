package com.ixlera.sdk.client.model.client;

/** Request body: ActivateClient (its fields, sent as JSON). */
public class ActivateClient {
    private String hash;

    public ActivateClient() {
    }

    public ActivateClient(String hash) {
        this.hash = hash;
    }
}
