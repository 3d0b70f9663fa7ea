/*
 * A single constant; its string equals its name and is what getSource returns.
 */
package com.ixlera.sdk.event.model;

/**
 * Where an event comes from (the event's "source" param).
 */
public enum EventSource {
    MOBILE_APP("MOBILE_APP");

    private final String source;

    EventSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
