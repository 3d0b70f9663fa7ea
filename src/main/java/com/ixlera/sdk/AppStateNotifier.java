/*
 * Keeps one shared notifier and a static list of listeners. notifyListeners calls each listener's
 * onEvent with this notifier as the source and a fresh empty HashMap as the data. getInstance
 * creates the instance and the empty listener list together, so it must run before any listener is
 * added. addListener skips a listener that is already present, judged by equals.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppStateNotifier implements EventSource {

    private static volatile AppStateNotifier instance;
    private static List<ClientEventListener> listeners;

    /**
     * The constructor refuses to build a second object once an instance is stored.
     */
    private AppStateNotifier() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }
    public static AppStateNotifier getInstance() {

        if (instance == null) {
            synchronized (AppStateNotifier.class) {
                if (instance == null) {
                    instance = new AppStateNotifier();
                }
            }
            // The list is replaced only on a call that saw no instance at its first check, so
            // registered listeners survive later getInstance calls.
            listeners = new ArrayList<>();
        }

        return instance;
    }

    public void addListener(ClientEventListener listener) {

        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void notifyListeners() {
        for (ClientEventListener c : listeners) {
            c.onEvent(this, new HashMap<>());
        }
    }
}
