/*
 * Names the account by login, uuid or customId; the constructor checks none of them, so null
 * values pass through as they are.
 */
package com.ixlera.sdk.client.model;

/** Request body: RequestPinBody (its fields, sent as JSON). */
public class RequestPinBody {
    private String login;
    private String uuid;
    private String customId;

    public RequestPinBody() {
    }

    public RequestPinBody(String login, String uuid, String customId) {
        this.login = login;
        this.uuid = uuid;
        this.customId = customId;
    }
}
