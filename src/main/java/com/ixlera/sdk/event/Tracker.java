package com.ixlera.sdk.event;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ixlera.sdk.ActivityTrackerImpl;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.types.enums.HostApplicationType;
import com.ixlera.sdk.event.model.interaction.AppStartedEvent;
import com.ixlera.sdk.injector.inapp.persistence.storage.LibraryExecutors;

/** Tracker class has a static methods to be used to track custom events. */
public abstract class Tracker {
    /**
     * Both stay null until init; every public method except init uses eventSender, so init must
     * run first.
     */
    private static EventSender eventSender;
    private static AutoTrackingManager autoTracker;

    /**
     * The event and its time are fixed now. It is posted 1.5 s later on the main looper, then
     * handed to the network executor.
     */
    private static void scheduleAppStarted(String pluginVersion, HostApplicationType hostApplicationType, String pluginName) {
        final AppStartedEvent event = new AppStartedTracker(hostApplicationType, pluginName).createAppStartedEvent("APP_STARTED");
        Handler handler = new Handler(Looper.getMainLooper());

        Runnable delayedAppStarted = () -> dispatchAppStarted(event);
        handler.postDelayed(delayedAppStarted, 1500);
    }

    private static void dispatchAppStarted(final AppStartedEvent event) {
        LibraryExecutors.getInstance().networkIO().execute(() -> sendIfForeground(event));
    }

    public static void flush() {
        eventSender.flush();
    }

    /**
     * Initializes Tracker instance. Can be called only once.
     */
    public static void init(String pluginVersion, HostApplicationType hostApplicationType, String pluginName, Application application) {
        // A second call throws even if the first one failed after autoTracker was created.
        if (eventSender != null || autoTracker != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }

        autoTracker = new AutoTrackingManager(application);
        eventSender = new EventSender(hostApplicationType);

        scheduleAppStarted(pluginVersion, hostApplicationType, pluginName);

        eventSender.start();
    }

    /**
     * Sends single ${@link Event}
     *
     * @param event instance of {@link Event}
     */
    public static void send(Event event) {
        if (shouldTrack(event)) {
            eventSender.send(event);
        }
    }

    /**
     * Sends single ${@link Event} immediately
     *
     * @param event instance of {@link Event}
     */
    public static IApiCall sendImmediately(Event event) {
        // Skips shouldTrack, so it sends even when the SDK or tracking is switched off.
        return eventSender.sendImmediately(event);
    }

    /**
     * Sets current user's email
     *
     * @param email current user's characteristics
     */
    public static void setCustomEmail(String email) {
        eventSender.setCustomEmail(email);
    }


    /**
     * Sets current user's custom identyfier
     *
     * @param customIdentifier current user custom identyfier
     */
    public static void setCustomIdentifier(String customIdentifier) {
        eventSender.setCustomIdentifier(customIdentifier);
    }

    /**
     * A null event is dropped. The class name is compared exactly. Only events whose runtime class
     * is AutoTrackingEvent itself follow the auto-tracking switch; all others, subclasses
     * included, follow the general tracking switch.
     */
    private static boolean shouldTrack(Event event) {

        if (!Ixlera.settings.sdk.isSDKEnabled()) {
            return false;
        } else if (event == null) {
            return false;
        } else if (event.getClass().getName().equals("com.ixlera.sdk.event.model.interaction.AutoTrackingEvent")) {
            return Ixlera.settings.tracker.autoTracking.enabled;
        } else {
            return Ixlera.settings.tracker.tracking.enabled;
        }
    }

    // Sends the event unless the app is known to be in background; a failed check still sends it
    private static void sendIfForeground(AppStartedEvent event) {
        try {
            boolean inForeground = ActivityTrackerImpl.getInstance().isInForeground();
            Logger.debug("IxleraAutotracking", "Application is in foreground: " + inForeground);
            if (!inForeground) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The foreground check doesn't bypass shouldTrack; send still applies it.
        send(event);
    }
}
