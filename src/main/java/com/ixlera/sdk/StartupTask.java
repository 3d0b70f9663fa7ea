/*
 * Takes every queued action in one go; each is told of failure only when the base URL does not
 * parse, and otherwise the actions are simply removed from the queue.
 */
package com.ixlera.sdk;

import okhttp3.HttpUrl;

/**
 * Ends the SDK's start: the start fails when the platform's base URL cannot be used, and every
 * action waiting in the TrackingQueue is then told so.
 */
public class StartupTask {

    public void run() {
        boolean failed = HttpUrl.parse(SdkConfig.getInstance().getBaseUrl()) == null;
        for (PendingAction action : TrackingQueue.getInstance().takeAll()) {
            if (failed) {
                action.onFailure();
            }
        }
    }
}
