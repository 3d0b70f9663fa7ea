/*
 * Callback kept until startup ends; only a failure is reported to it.
 */
package com.ixlera.sdk;

/**
 * Waits in the TrackingQueue for the end of the SDK's start; told if the start failed.
 */
public interface PendingAction {

    void onFailure();
}
