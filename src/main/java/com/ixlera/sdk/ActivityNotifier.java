/*
 * Keeps one shared notifier and a static list of listeners. notifyListeners calls each listener's
 * onEvent with this notifier as the source and null as the data. getInstance creates the instance
 * and the empty listener list together, so it must run before any listener is added. addListener
 * skips a listener already in the list, judged by equals.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.List;

public class ActivityNotifier implements EventSource {

    private static volatile ActivityNotifier instance;
    private static List<ClientEventListener> listeners;

    private ActivityNotifier() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ActivityNotifier getInstance() {

        if (instance == null) {
            synchronized (ActivityNotifier.class) {
                if (instance == null) {
                    instance = new ActivityNotifier();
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
            c.onEvent(this, null);
        }
    }

    public void addListener(ClientEventListener listener) {

        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
