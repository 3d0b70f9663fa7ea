/*
 * Holds a singleton that, one second after dispatchWithDelay, notifies each registered
 * ClientEventListener with a map holding the given API key under apiKeyParam. The listener list is
 * static and is created in getInstance when the first check sees no instance.
 */
package com.ixlera.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelayedEventDispatcher implements EventSource {

    private static volatile DelayedEventDispatcher instance;
    private static List<ClientEventListener> listeners;
    /**
     * Public and mutable key under which the API key is put in every event map.
     */
    public static String apiKeyParam = "NEW_API_KEY";

    private DelayedEventDispatcher() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * Raw type; returns null until getInstance has run.
     */
    public static List getListeners() {
        return listeners;
    }

    public static DelayedEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (DelayedEventDispatcher.class) {
                if (instance == null) {
                    instance = new DelayedEventDispatcher();
                }
            }
            listeners = new ArrayList<>();
        }
        return instance;
    }

    public void addListener(ClientEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchWithDelay(String apiKey) {
        // new Handler() binds to the calling thread's Looper. dispatchWithDelay therefore needs a
        // thread with a Looper, such as the main thread, and listeners run on that thread after
        // 1000 ms.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        for (ClientEventListener listener : (List<ClientEventListener>) getListeners()) {
                            // A fresh map per listener, so one listener changing its map does not
                            // affect the next.
                            HashMap<String, Object> data = new HashMap<>();
                            data.put(apiKeyParam, apiKey);
                            listener.onEvent(getInstance(), data);
                        }
                    }
                }, 1000);

    }

}
