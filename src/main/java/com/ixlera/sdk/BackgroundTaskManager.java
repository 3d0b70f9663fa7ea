/*
 * Abstract background scheduler. getInstance lazily creates one BackgroundTaskManagerImpl and
 * returns that same object on every later call.
 */
package com.ixlera.sdk;

public abstract class BackgroundTaskManager {

    private static BackgroundTaskManager instance;

    public static BackgroundTaskManager getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskManagerImpl();
        }
        return instance;
    }

    public abstract void schedule(Callback callback);

    public abstract boolean isRunning();

    public abstract DecryptionStrategy getDecryptionStrategy();
}
