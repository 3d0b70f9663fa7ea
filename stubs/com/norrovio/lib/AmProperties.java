// Stand-in for the AmMonitor analytics/marketing SDK (not served by any registry): the named values sent with an event, in the order added.
package com.norrovio.lib;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AmProperties {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public AmProperties() {
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public void addProperty(String name, int value) {
        properties.put(name, value);
    }

    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
