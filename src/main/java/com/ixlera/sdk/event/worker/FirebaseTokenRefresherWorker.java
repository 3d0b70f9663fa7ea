/*
 * Does no work of its own. Each run calls EventDispatcher.dispatch and reports success whenever
 * dispatch returns, so the periodic schedule continues.
 */
package com.ixlera.sdk.event.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlera.sdk.EventDispatcher;

/**
 * EventScheduler's periodic job: tells the EventDispatcher's listeners that it is time to refresh
 * the push registration.
 */
public class FirebaseTokenRefresherWorker extends Worker {

    public FirebaseTokenRefresherWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    @NonNull
    @Override
    public Result doWork() {
        EventDispatcher.getInstance().dispatch();
        return Result.success();
    }
}
