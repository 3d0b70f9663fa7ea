/*
 * Process-wide registry of ClientEventListener objects with a double-checked, lazily created
 * instance. The constructor throws if an instance already exists, so getInstance is the only way
 * in. addListener skips a listener already present according to equals. notifyListeners calls
 * every registered listener in insertion order, passing this hub as the source.
 */
package com.ixlera.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListenerHub implements EventSource {

    private ListenerHub() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    private static volatile ListenerHub instance;
    private static List<ClientEventListener> listeners;

    public static ListenerHub getInstance() {
        if (instance == null) {
            synchronized (ListenerHub.class) {
                if (instance == null)
                    instance = new ListenerHub();
            }
            listeners = new ArrayList<>();
        }
        return instance;
    }

    public void notifyListeners() {
        for (ClientEventListener listener: listeners
        ) {
            // A new empty map per listener, so changes one listener makes to its map never reach
            // the next one.
            HashMap<String, Object> data = new HashMap<>();
            listener.onEvent(this, data);
        }
    }

    public void addListener(ClientEventListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
}
