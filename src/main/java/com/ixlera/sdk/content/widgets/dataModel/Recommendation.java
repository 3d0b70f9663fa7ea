/*
 * Wraps one item's attribute map with its id; get reads straight from that map.
 */
package com.ixlera.sdk.content.widgets.dataModel;

import java.util.HashMap;

/**
 * One recommended item: its id and its attributes as the feed gave them (title, price, ...).
 */
public class Recommendation {

    private final HashMap<String, Object> attributes;
    private final String itemId;

    public Recommendation(HashMap<String, Object> attributes, String itemId) {
        this.attributes = attributes;
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    /** The item's attribute, or null. */
    public Object get(String key) {
        // Throws NullPointerException if the object was built with a null map; an absent key gives
        // null.
        return attributes.get(key);
    }
}
