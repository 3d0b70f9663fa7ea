/*
 * Names the device whose push registration ends; it carries deviceId alone, set by the
 * constructor.
 */
package com.ixlera.sdk.client.model.push;

/** Request body: UnregisterForPushRequest (its fields, sent as JSON). */
public class UnregisterForPushRequest {
    private String deviceId;

    public UnregisterForPushRequest() {
    }

    public UnregisterForPushRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
