/*
 * Holds an optional session id and turns it into the map that makes up the event's client part.
 */
package com.ixlera.sdk.event.model;

import java.util.HashMap;

/**
 * The "client" part of an event: the session it was tracked in, when there is one.
 */
public class EventClient {

    private final String sessionId;

    private EventClient(String sessionId) {
        this.sessionId = sessionId;
    }

    public static EventClient from(String sessionId) {
        return new EventClient(sessionId);
    }

    /**
     * Builds a fresh map on each call. With a null session id the map is empty rather than holding
     * a null value.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        if (sessionId != null) {
            map.put("sessionId", sessionId);
        }
        return map;
    }
}
