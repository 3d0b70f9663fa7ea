/*
 * Process-wide notifier for notification events: each event becomes a map holding the event name,
 * the campaign's hash id, its variant id as text and the notification's data, which every
 * registered listener receives. dispatch posts the delivery to the main looper, while
 * notifyCallbacks and notifyActionButtonCallbacks deliver on the calling thread. The listener list
 * is guarded by this object's lock, and delivery runs over a copy.
 */
package com.ixlera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.ixlera.sdk.injector.net.model.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands the notifications' events (push.view, push.click, push.dismiss, push.button.click) to its
 * listeners (the Injector, which tells the host's notification listener), as a map under the keys
 * below.
 */
public class InjectorCallbackDispatcher implements EventSource {

    public static final String EVENT_NAME = "eventName";
    public static final String NOTIFICATION_CAMPAIGN = "notificationCampaign";
    public static final String NOTIFICATION_VARIANT = "notificationVariant";
    public static final String NOTIFICATION_DATA = "notificationData";
    public static final String BUTTON_ID = "buttonId";

    private static final String BUTTON_CLICK = "push.button.click";

    private static InjectorCallbackDispatcher instance;

    private final List<ClientEventListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so posted work runs on the main thread whatever thread calls
     * dispatch.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private InjectorCallbackDispatcher() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized InjectorCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new InjectorCallbackDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(ClientEventListener listener) {
        // Registering the same listener again has no effect; contains compares with equals.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * For events raised off the main thread (a push arrives on the messaging service's thread):
     * the listeners hear of it on the main thread.
     */
    public void dispatch(String eventName, Campaign campaign, HashMap<String, String> data) {
        // Returns at once; the map is built later on the main thread, so changes to data before
        // then reach listeners.
        mainHandler.post(() -> notifyCallbacks(eventName, campaign, data));
    }

    public void notifyCallbacks(String eventName, Campaign campaign, HashMap<String, String> data) {
        notifyListeners(extras(eventName, campaign, data));
    }

    /**
     * @param buttonId the tapped button's text
     */
    public void notifyActionButtonCallbacks(String buttonId, Campaign campaign, HashMap<String, String> data) {
        HashMap<String, Object> extras = extras(BUTTON_CLICK, campaign, data);
        extras.put(BUTTON_ID, buttonId);
        notifyListeners(extras);
    }

    private static HashMap<String, Object> extras(String eventName, Campaign campaign, HashMap<String, String> data) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(EVENT_NAME, eventName);
        // campaign must not be null, since its getters are called directly.
        extras.put(NOTIFICATION_CAMPAIGN, campaign.getHashId());
        extras.put(NOTIFICATION_VARIANT, String.valueOf(campaign.getVariantId()));
        extras.put(NOTIFICATION_DATA, data);
        return extras;
    }

    private void notifyListeners(HashMap<String, Object> extras) {
        List<ClientEventListener> current;
        synchronized (this) {
            // Copied under the lock and called outside it, so a listener may register others
            // during delivery without a ConcurrentModificationException; a new one first hears the
            // next event.
            current = new ArrayList<>(listeners);
        }
        for (ClientEventListener listener : current) {
            // Every listener gets the same map, so one that changes it changes what later ones
            // see.
            listener.onEvent(this, extras);
        }
    }
}
