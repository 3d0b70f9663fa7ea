/*
 * Wraps a single confirmation code; the no-argument constructor leaves it null.
 */
package com.ixlera.sdk.client.model.client;

/** Request body: ConfirmClient (its fields, sent as JSON). */
public class ConfirmClient {
    private String code;

    public ConfirmClient() {
    }

    public ConfirmClient(String code) {
        this.code = code;
    }
}
