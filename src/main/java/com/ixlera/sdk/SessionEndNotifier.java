/*
 * Broadcasts the reason a client session ended to registered ClientEventListener objects, each of
 * which gets a map holding the reason under REASON_KEY, with this notifier as the source. A single
 * instance is created with double-checked locking, and the listener list is static.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionEndNotifier implements EventSource {

    public static String REASON_KEY = "REASON";

    private static volatile SessionEndNotifier instance;

    private static List<ClientEventListener> listeners;

    /**
     * Throws if an instance already exists, so a second construction fails.
     */
    private SessionEndNotifier() {
        if (SessionEndNotifier.instance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static SessionEndNotifier getInstance() {
        if (SessionEndNotifier.instance == null) {
            synchronized (SessionEndNotifier.class) {
                if (SessionEndNotifier.instance == null) {
                    SessionEndNotifier.instance = new SessionEndNotifier();
                }
            }
            SessionEndNotifier.listeners = new ArrayList<>();
        }
        return instance;
    }

    /**
     * contains relies on equals to skip duplicates, so a listener added twice is notified once.
     */
    public void addListener(ClientEventListener listener) {
        if (!SessionEndNotifier.listeners.contains(listener)) {
            SessionEndNotifier.listeners.add(listener);
        }
    }

    /**
     * A fresh map is built for each listener, so one listener changing its map cannot affect the
     * next.
     */
    public void notifyListeners(ClientSessionEndReason reason) {
        for (ClientEventListener listener : SessionEndNotifier.listeners) {
            HashMap<String, Object> argsAsMap = new HashMap<>();
            argsAsMap.put(SessionEndNotifier.REASON_KEY, reason);
            listener.onEvent(this, argsAsMap);
        }
    }

}
