package com.ixlera.sdk.client.model.client;

import java.util.HashMap;

/**
 * Class that stores custom data about client as key-value pairs.
 */
public class Attributes {

    /**
     * Both add overloads store into this one map, and a repeated key replaces its earlier value.
     */
    private final HashMap<String, Object> properties;

    public Attributes() {
        this.properties = new HashMap<>();
    }

    /**
     * Put a value under the given key, replacing any previous value for that key.
     *
     * @param key String that represents the key
     * @param value String that represents the value of the key
     * @return the same instance of {@param this}
     */
    public Attributes add(String key, String value) {
        this.properties.put(key, value);
        return this;
    }

    /**
     * Put a value under the given key, replacing any previous value for that key.
     *
     * @param key String that represents the key
     * @param value Object that represents the value of the key
     * @return the same instance of {@param this}
     */
    public Attributes add(String key, Object value) {
        this.properties.put(key, value);
        return this;
    }

    public HashMap<String, Object> getProperties() {
        // Returns the live map, so changes made through it are seen by every object holding it.
        return properties;
    }
}
