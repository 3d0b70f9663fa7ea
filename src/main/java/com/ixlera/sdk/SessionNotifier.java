/*
 * Keeps one shared notifier and a static list of listeners. notifyListeners calls each listener's
 * onEvent with this notifier as the source and a fresh empty HashMap as the data. getInstance
 * creates the instance and the empty listener list together, so it must run before any listener is
 * added. addListener ignores a listener that is already present, judged by equals.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionNotifier implements EventSource {

    private static volatile SessionNotifier instance;
    private static List<ClientEventListener> listeners;

    /**
     * The constructor refuses to build a second object once an instance is stored.
     */
    private SessionNotifier() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static SessionNotifier getInstance() {

        if (instance == null) {
            synchronized (SessionNotifier.class) {
                if (instance == null) {
                    instance = new SessionNotifier();
                }
            }
            // The list is replaced only on a call that saw no instance at its first check, so
            // later getInstance calls keep the registered listeners.
            listeners = new ArrayList<>();
        }

        return instance;
    }

    public void notifyListeners() {
        for (ClientEventListener c : listeners) {
            c.onEvent(this, new HashMap<>());
        }
    }

    public void addListener(ClientEventListener listener) {

        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
