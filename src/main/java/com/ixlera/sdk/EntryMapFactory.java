/*
 * Static helper that copies an array of entries into a LinkedHashMap.
 */
package com.ixlera.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps built from entries, in the entries' order.
 */
public final class EntryMapFactory {

    private EntryMapFactory() {
    }

    public static Map<Object, Object> fromEntries(Map.Entry<Object, Object>[] entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : entries) {
            // An equal key later on overwrites the value but keeps the first position, e.g. [a=1,
            // b=2, a=3] gives {a=3, b=2}.
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
