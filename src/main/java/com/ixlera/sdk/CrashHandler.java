/*
 * Default uncaught-exception handler that records the crash as a custom event, then passes it to
 * whichever handler was the default when this object was built.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;

/**
 * Installed by Ixlera.Builder.crashHandlingEnabled(true): tracks a client.applicationCrashed event
 * and hands the crash on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * With Thread.setDefaultUncaughtExceptionHandler(new CrashHandler()), the object is built
     * first, so this holds the handler being replaced.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Tracker.send(new CustomEvent("client.applicationCrashed", throwable.getClass().getName(),
                    new TrackerParams.Builder().add("message", String.valueOf(throwable.getMessage())).build()));
        } catch (RuntimeException e) {
            Logger.error(this, "Could not track the crash: " + e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
