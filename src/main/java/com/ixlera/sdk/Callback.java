/*
 * Single no-argument hook handed to BackgroundTaskManager.schedule.
 */
package com.ixlera.sdk;

public interface Callback {
    void onComplete();
}
