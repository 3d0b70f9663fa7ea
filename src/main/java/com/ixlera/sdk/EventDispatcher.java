/*
 * Holds a singleton that calls onEvent on every registered ClientEventListener, passing itself as
 * source and a new empty map. The static listener list is created in getInstance alongside the
 * instance.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventDispatcher implements EventSource {

    private static volatile EventDispatcher instance;
    private static List<ClientEventListener> listeners;

    private EventDispatcher() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
            listeners = new ArrayList<>();
        }
        return instance;
    }

    public void dispatch() {
        for (ClientEventListener listener : listeners) {
            listener.onEvent(this, new HashMap<>());
        }
    }

    public void addListener(ClientEventListener listener) {
        // Duplicates are detected by equals, so a listener added twice is still notified only once
        // per dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
