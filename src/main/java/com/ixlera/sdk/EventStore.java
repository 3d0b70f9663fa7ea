/*
 * Declares the store of pending events: events are added one at a time with duplicate suppression,
 * read in batches through getEvents, and removed singly, by list or all together.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;

import java.util.List;

/**
 * Events waiting to be sent.
 */
public interface EventStore {

    /**
     * Stores the event unless an equal one is already waiting; true when it was stored.
     */
    boolean addUniqueEvent(Event event);

    long getEventCount();

    List<DbEvent> getEvents(int limit);

    void removeEvent(DbEvent event);

    void removeEvents();

    void removeEvents(List<DbEvent> events);
}
