/*
 * A background task that, when run, removes the events held by the shared SQLite event store.
 */
package com.ixlera.sdk;

public class EventFlushTask extends BackgroundTask {

    private int priority;

    final EventStore eventStore;

    public EventFlushTask(int priority) {
        this.eventStore = SqliteEventStore.getInstance();
        this.priority = priority;
    }

    @Override
    public void run() {
        eventStore.removeEvents();
    }
}
