/*
 * source is the notifier itself, so a listener can check its class before reading data.
 */
package com.ixlera.sdk;

import java.util.HashMap;

/**
 * Listener of the SDK's notifiers; data may be null or empty.
 */
public interface ClientEventListener {

    void onEvent(EventSource source, HashMap<String, Object> data);
}
