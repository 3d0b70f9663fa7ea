/*
 * Reads stored events from SqliteEventStore, sends them through EventsBatchRepository and deletes
 * a batch only after a successful answer. The blocking call is acceptable because a Worker runs
 * off the main thread. Batch sizes are read from Ixlera.settings on each run, so a change applies
 * from the next run.
 */
package com.ixlera.sdk.event.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlera.sdk.EventStore;
import com.ixlera.sdk.EventsBatchRepository;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.SqliteEventStore;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.persistence.sqllite.DbEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The WorkManager job of EventScheduler's "enqueueEvents" chain. "flush" sends every stored event,
 * in batches of at most settings.tracker.maxBatchSize; "add_event" does so only once
 * settings.tracker.minBatchSize events wait. A batch leaves the store only when the platform
 * accepted it, so a failed delivery keeps its events for the next flush; the job still succeeds,
 * as a failed one would fail every job appended to the chain after it.
 */
public class EventWorker extends Worker {

    public EventWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    @NonNull
    @Override
    public Result doWork() {
        EventStore store = SqliteEventStore.getInstance();
        String action = getInputData().getString("EVENT_WORKER_ACTION");
        // Suppose four events wait and minBatchSize is 10: an "add_event" run then ends at once.
        // Any other action, including a missing one, skips this check and sends.
        if ("add_event".equals(action) && store.getEventCount() < Ixlera.settings.tracker.minBatchSize) {
            return Result.success();
        }
        List<DbEvent> batch = store.getEvents(Ixlera.settings.tracker.maxBatchSize);
        // Stops at an empty store or at the first failed batch. The failed events stay stored and
        // are not retried within this run.
        while (!batch.isEmpty() && send(batch)) {
            store.removeEvents(batch);
            // Read again after removal, so events stored in the meantime join the next batch.
            batch = store.getEvents(Ixlera.settings.tracker.maxBatchSize);
        }
        return Result.success();
    }

    private boolean send(List<DbEvent> batch) {
        List<Event> events = new ArrayList<>();
        // Rows whose class could not be read have null events. They are left out of the request
        // but are still removed with their batch once it is accepted, so a batch made only of such
        // rows is sent as an empty list.
        for (DbEvent dbEvent : batch) {
            if (dbEvent.getEvent() != null) {
                events.add(dbEvent.getEvent());
            }
        }
        try {
            // blockingFirst waits for the first answer; an error from the stream surfaces as a
            // RuntimeException, which is caught below.
            Response<ResponseBody> response = EventsBatchRepository.getInstance().sendEventsBatch(events).blockingFirst();
            if (!response.isSuccessful()) {
                Logger.error(this, "Events were not accepted: HTTP " + response.code());
            }
            // Any non-2xx code counts as a failure, so that batch stays stored.
            return response.isSuccessful();
        } catch (RuntimeException e) {
            Logger.error(this, "Events could not be sent: " + e);
            return false;
        }
    }
}
