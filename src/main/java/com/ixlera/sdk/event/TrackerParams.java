package com.ixlera.sdk.event;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents parameters of a custom event.
 * Its instances are constructed using {@link TrackerParams.Builder} class.
 */
public class TrackerParams {

    /**
     * build() hands the builder's own map to the new TrackerParams without copying. Adding after
     * build() changes what that object returns, and two build() calls share one map.
     */
    public static class Builder {
        public Builder() {
            this.params = new HashMap<>();
        }

        /**
         * A repeated key replaces the earlier value; null values are kept.
         */
        private final HashMap<String, Object> params;

        /**
         * Adds a String tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public Builder add(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds all given tracker parameters
         *
         * @param params an {@link HashMap} object containing all parameters
         * @return {@link TrackerParams.Builder} object
         */
        public Builder addAll(HashMap<String, Object> params) {
            // A null map throws NullPointerException from HashMap.putAll; entries already present
            // with the same keys are overwritten.
            this.params.putAll(params);
            return this;
        }

        /**
         * Builds {@link TrackerParams} object with given parameters
         *
         * @return newly build {@link TrackerParams} object
         */
        public TrackerParams build() {
            return new TrackerParams(params);
        }

        /**
         * Adds a Serializable tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, Serializable value) {
            // Java picks the most specific overload at compile time. A String argument goes to
            // add(String, String) and primitives go to their own overloads. Boxed values such as
            // Integer land here, not in add(String, Object).
            params.put(key, value);
            return this;
        }

        /**
         * Adds a Object tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds a int tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, int value) {
            // Stored boxed as Integer; the long, float and double overloads box to their own
            // wrapper types.
            params.put(key, value);
            return this;
        }

        /**
         * Adds a long tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, long value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds a boolean tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, boolean value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds a float tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, float value) {
            params.put(key, value);
            return this;
        }

        /**
         * Adds a double tracker parameter
         *
         * @param key   tracker parameter key
         * @param value tracker parameter value
         * @return {@link TrackerParams.Builder} object
         */
        public TrackerParams.Builder add(String key, double value) {
            params.put(key, value);
            return this;
        }
    }

    /**
     * Gets the tracker parameters map
     *
     * @return the tracker parameters map
     */
    public HashMap<String, Object> getParams() {
        // Returns the live map; Event copies it when constructed.
        return params;
    }

    private final HashMap<String, Object> params;

    private TrackerParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
