/*
 * Background task whose only work is clearing PushRegistrationStorage; the storage singleton is
 * fetched once, at construction, and reused by run.
 */
package com.ixlera.sdk;

public class PushTask extends BackgroundTask {

    final PushRegistrationStorage pushRegistrationStorage;

    public PushTask(int priority) {
        this.pushRegistrationStorage = PushRegistrationStorage.getInstance();
    }

    /**
     * Forgets the last push registration's hash and expiry, so the next registerForPush is sent
     * again even when unchanged.
     */
    @Override
    public void run() {
        pushRegistrationStorage.clearRegistration();
    }
}
