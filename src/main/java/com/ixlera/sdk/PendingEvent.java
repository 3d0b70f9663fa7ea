/*
 * Pairs the event source with its data map for later delivery; both are stored as given, so later
 * changes to the map show through.
 */
package com.ixlera.sdk;

import java.util.HashMap;

/**
 * A notifier's event kept until the client's session manager may handle it, with its data.
 */
public class PendingEvent {
    private final EventSource event;
    private final HashMap<String, Object> data;

    public PendingEvent(EventSource event, HashMap<String, Object> data) {
        this.event = event;
        this.data = data;
    }

    public EventSource getEvent() {
        return event;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
