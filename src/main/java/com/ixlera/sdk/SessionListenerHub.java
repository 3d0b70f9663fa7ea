/*
 * Process-wide listener registry used for session-level notifications, for example by
 * NotificationEncryptionUpdater when the push encryption flag changes. It uses the same
 * double-checked lazy creation, duplicate-skipping addListener and insertion-order notification as
 * ListenerHub.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionListenerHub implements EventSource {

    private SessionListenerHub() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    private static volatile SessionListenerHub instance;
    private static List<ClientEventListener> listeners;

    public static SessionListenerHub getInstance() {
        if (instance == null) {
            synchronized (SessionListenerHub.class) {
                if (instance == null)
                    instance = new SessionListenerHub();
            }
            listeners = new ArrayList<>();
        }
        return instance;
    }

    public void notifyListeners() {
        for (ClientEventListener listener: listeners
        ) {
            HashMap<String, Object> data = new HashMap<>();
            // getInstance() returns this same object here, so listeners receive the hub as the
            // source, each with its own empty map.
            listener.onEvent(getInstance(), data);
        }
    }

    public void addListener(ClientEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
