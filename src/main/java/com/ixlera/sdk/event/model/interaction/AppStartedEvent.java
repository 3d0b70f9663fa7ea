/*
 * Its action, "client.applicationStarted", is in the default eventsTriggeringFlush list, so
 * tracking it sends the waiting events at once.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Tracked when the application starts in the foreground (AppStartedTracker).
 */
public class AppStartedEvent extends Event {

    public AppStartedEvent(String label, TrackerParams params) {
        super("track", "client.applicationStarted", label, params);
    }
}
