/*
 * launch returns at once; ServerTimeSync runs on the shared network I/O executor of
 * LibraryExecutors.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;

/**
 * Started with the event sender: synchronises the clock with the platform's server time in the
 * background.
 */
public class SyncStarter {

    public void launch() {
        LibraryExecutors.getInstance().networkIO().execute(() -> ServerTimeSync.getInstance().syncServerTime());
    }
}
