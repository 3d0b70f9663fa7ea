/*
 * Process-wide singleton holding the two executors that the SDK's background work shares.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public class LibraryExecutors {

    private static LibraryExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();

    /**
     * Three threads, so at most three network tasks run at once and the others wait in the queue.
     */
    private final Executor networkIO = Executors.newFixedThreadPool(3);

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LibraryExecutors getInstance() {
        if (instance == null) {
            instance = new LibraryExecutors();
        }
        return instance;
    }

    /**
     * For database work, one task at a time in the order given.
     */
    public Executor diskIO() {
        return diskIO;
    }

    /**
     * For work that waits on the network.
     */
    public Executor networkIO() {
        return networkIO;
    }
}
