/*
 * Extends EventStore with a bulk read of every buffered event as DbEvent rows.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer;

import com.ixlera.sdk.EventStore;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;

import java.util.List;

/**
 * The events waiting to be matched against in-app campaigns: an event store that also hands out
 * all its events at once.
 */
public interface IInAppEventsBufferStorage extends EventStore {

    /**
     * Returns all events in one list.
     */
    List<DbEvent> getEvents();
}
