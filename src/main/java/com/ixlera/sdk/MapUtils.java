/*
 * Builds a Map from four key/value pairs by wrapping each pair in an AbstractMap.SimpleEntry and
 * passing the array, in argument order, to EntryMapFactory.fromEntries.
 */
package com.ixlera.sdk;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapUtils {

    public static Map mapOf(Object key0, Object value0, Object key1, Object value1, Object key2, Object value2, Object key3, Object value3) {

        Map.Entry<Object, Object>[] entries = new Map.Entry[] {
                new AbstractMap.SimpleEntry<>(key0, value0),
                new AbstractMap.SimpleEntry<>(key1, value1),
                new AbstractMap.SimpleEntry<>(key2, value2),
                new AbstractMap.SimpleEntry<>(key3, value3)
        };

        return EntryMapFactory.fromEntries(entries);
    }
}
