/*
 * Pairs a stored event with its row id so that a sent batch can be removed from the store. The
 * event is null when its row could not be read.
 */
package com.ixlera.sdk.event.persistence.sqllite;

import com.ixlera.sdk.event.Event;

/**
 * A stored event with its row id.
 */
public class DbEvent {

    private final long id;
    private final Event event;

    public DbEvent(long id, Event event) {
        this.id = id;
        this.event = event;
    }

    public long getId() {
        return id;
    }

    public Event getEvent() {
        return event;
    }
}
