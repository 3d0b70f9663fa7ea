/*
 * Hands SDK background work to WorkManager. Flushing and adding events become one-time EventWorker
 * jobs whose input holds an action string under EVENT_WORKER_ACTION. Both kinds are queued under
 * one unique name, so they run one after another. Token refresh becomes a periodic
 * FirebaseTokenRefresherWorker job. serializeEvent turns an Event into JSON with the SDK's shared
 * Gson.
 */
package com.ixlera.sdk;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.worker.EventWorker;
import com.ixlera.sdk.event.worker.FirebaseTokenRefresherWorker;

import java.util.concurrent.TimeUnit;

public class EventScheduler {

    private final WorkManager workManager;

    public EventScheduler() {
        this.workManager = WorkManager.getInstance(Ixlera.getApplicationContext());
    }

    /**
     * With a non-null event, its JSON and canonical class name are added so the worker can rebuild
     * it. Both enqueue methods pass null, so only the action is set.
     */
    private Data buildInputData(Event event, String action) {
        Data.Builder builder = new Data.Builder();
        builder.putString("EVENT_WORKER_ACTION", action);
        if(event != null) {
            builder.putString("EVENT_KEY", serializeEvent(event));
            builder.putString("EVENT_KEY_CLASS", event.getClass().getCanonicalName());
        }
        return builder.build();
    }

    public void enqueueFlushEvents() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(EventWorker.class)
                .setConstraints(constraints)
                .setInputData(buildInputData(null, "flush"))
                .build();

        // APPEND under the shared name "enqueueEvents" chains this request after any flush or add
        // job still pending, so these jobs never run at the same time.
        workManager.enqueueUniqueWork("enqueueEvents", ExistingWorkPolicy.APPEND, workRequest);
    }

    public void enqueueAddEvent() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(EventWorker.class)
                .setConstraints(constraints)
                .setInputData(buildInputData(null, "add_event"))
                .build();

        workManager.enqueueUniqueWork("enqueueEvents", ExistingWorkPolicy.APPEND, workRequest);
    }

    public void schedulePeriodicTokenRefresh() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(true)
                .setTriggerContentMaxDelay(5, TimeUnit.DAYS)
                .build();

        // Runs at most once per 20-day period, and only while the device is charging and has a
        // network connection.
        PeriodicWorkRequest.Builder workRequestBuilder = new PeriodicWorkRequest.Builder(FirebaseTokenRefresherWorker.class, 20, TimeUnit.DAYS)
                .addTag("IXLERA_PERIODIC_JOB_TAG");

        if(constraints != null) {
            workRequestBuilder.setConstraints(constraints);
        }

        PeriodicWorkRequest workRequest = workRequestBuilder.build();

        // UPDATE applies the new spec to an already scheduled job with this unique name instead of
        // adding a second one, so calling this on every start does not stack jobs.
        workManager.enqueueUniquePeriodicWork("IXLERA_PERIODIC_JOB_ID", ExistingPeriodicWorkPolicy.UPDATE, workRequest);
    }

    public static String serializeEvent(Event event) {
        return SdkConfig.getInstance().getGson().toJson(event);
    }
}
