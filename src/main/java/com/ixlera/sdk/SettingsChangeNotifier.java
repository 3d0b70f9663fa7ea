/*
 * Delivers each setting change as a one-entry map from key to value to every registered
 * ClientEventListener, passing itself as the event source. The listener list is created by
 * getInstance, so every use must go through getInstance before dispatchEvent or addListener. For
 * example, dispatchEvent("locale", "de") with two listeners calls each of them once with
 * {locale=de}.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that sends key and value pairs to registered listeners.
 */
public class SettingsChangeNotifier implements EventSource {

    private static volatile SettingsChangeNotifier instance;
    private static List<ClientEventListener> listeners;

    private SettingsChangeNotifier() {
        if (instance != null) {
            // Stops a second instance, made by reflection, once the singleton exists.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public void dispatchEvent(String key, Object value) {

        // With no listeners yet, delivery is tried once more a second later and dropped if still
        // none.
        if (listeners.isEmpty()) {
            dispatchEventDelayed(key, value);
        } else {
            // Listeners run on the caller's thread, in registration order.
            for (ClientEventListener c : listeners) {
                // Each listener gets its own map, so changes by one listener do not reach the
                // others.
                HashMap<String, Object> map = new HashMap<>();
                map.put(key, value);
                c.onEvent(this, map);
            }
        }
    }

    // Retries delivery after a second, when no listener was registered yet
    public void dispatchEventDelayed(String key, Object value) {

        // A new single-thread executor is made on every delayed dispatch and shut down once the
        // task has been scheduled; the pending task still runs.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(() -> {

            // Delivers to whoever registered within that second, on the executor's thread instead
            // of the caller's.
            notifyListeners(key, value);

        }, 1, TimeUnit.SECONDS);
        executor.shutdown();
    }

    public static SettingsChangeNotifier getInstance() {

        if (instance == null) {
            synchronized (SettingsChangeNotifier.class) {
                if (instance == null) {
                    instance = new SettingsChangeNotifier();
                }
            }
            // The list is assigned outside the lock, so concurrent first calls can swap it and
            // lose listeners.
            listeners = new ArrayList<>();
        }

        return instance;
    }

    public void addListener(ClientEventListener listener) {

        // Duplicates are found with equals, so registering the same listener twice has no effect.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    private void notifyListeners(String key, Object value) {
        for (ClientEventListener c : listeners) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, value);
            c.onEvent(this, map);
        }
    }
}
