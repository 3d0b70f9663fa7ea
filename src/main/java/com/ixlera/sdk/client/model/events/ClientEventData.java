/*
 * Read-only event record with no setters; time stays a raw string, not a Date, and params holds
 * the event's extra key-value data.
 */
package com.ixlera.sdk.client.model.events;

import java.util.HashMap;

/** One event of the client, as the platform lists it. */
public class ClientEventData {
    private String action;
    private String label;
    private String time;
    private HashMap<String, Object> params;

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
