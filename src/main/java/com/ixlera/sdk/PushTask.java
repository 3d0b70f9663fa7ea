package com.ixlera.sdk;

public class PushTask extends BackgroundTask {

    private int priority;

    final PushRegistrationStorage pushRegistrationStorage;

    public PushTask(int priority) {
        this.pushRegistrationStorage = PushRegistrationStorage.getInstance();
        this.priority = priority;
    }

    /**
     * Forgets the last push registration's hash and expiry, so the next registerForPush is sent
     * again even when unchanged; priority is stored but not read here.
     */
    @Override
    public void run() {
        pushRegistrationStorage.clearRegistration();
    }
}
