/*
 * Files host events under the "custom" type; the action, label and params pass to Event unchanged.
 */
package com.ixlera.sdk.event.model;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * An event of the host application's own: an action (e.g. "product.addedToFavourites"), a label
 * and params.
 */
public class CustomEvent extends Event {

    public CustomEvent(String action, String label, TrackerParams params) {
        super("custom", action, label, params);
    }
}
