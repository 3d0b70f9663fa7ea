/*
 * Holds pending actions in one lazily made, lock-guarded instance; enqueue and takeAll both
 * synchronize on it, so an action added during a drain waits for the next takeAll.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions waiting for the end of the SDK's start (SdkInitializer queues them, StartupTask
 * ends the start). An action is queued once however often it is enqueued.
 */
public class TrackingQueue {

    private static TrackingQueue instance;

    private final List<PendingAction> actions = new ArrayList<>();

    public static synchronized TrackingQueue getInstance() {
        if (instance == null) {
            instance = new TrackingQueue();
        }
        return instance;
    }

    /**
     * Nothing waits while the SDK is switched off (settings.sdk).
     */
    public boolean isDisabled() {
        // Reads the live setting on each call rather than caching it.
        return !Ixlera.settings.sdk.isSDKEnabled();
    }

    public synchronized void enqueue(PendingAction action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    synchronized List<PendingAction> takeAll() {
        // The copy is returned and the list emptied, so each action is handed out at most once.
        List<PendingAction> taken = new ArrayList<>(actions);
        actions.clear();
        return taken;
    }
}
