/*
 * Callback interface the in-app event buffer notifies once an event is stored.
 */
package com.ixlera.sdk.injector.inapp.workmanager;

/**
 * Told when an event has been put into the in-app buffer.
 */
public interface IInAppEventBufferListener {

    void onEventAddedWorkFinished();
}
