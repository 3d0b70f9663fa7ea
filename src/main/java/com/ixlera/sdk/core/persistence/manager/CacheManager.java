/*
 * Lazily created singleton that writes JSON copies into the inherited sharedPreferences under keys
 * built from the class name.
 */
package com.ixlera.sdk.core.persistence.manager;

import com.ixlera.sdk.BasePreferences;

/**
 * Keeps the last copy of an object fetched from the platform (such as the client's account
 * information) in the SDK's preferences, one per class, until it is cleared.
 */
public class CacheManager extends BasePreferences {

    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private static String key(Class<?> type) {
        // Uses the runtime class, so a saved subclass instance gets the subclass's key, e.g.
        // "cache_" plus its full name, not its parent's.
        return "cache_" + type.getName();
    }

    public void save(Object value) {
        // apply writes in the background; a null value throws NullPointerException at getClass.
        sharedPreferences.edit().putString(key(value.getClass()), gson.toJson(value)).apply();
    }

    public void clear(Class<?> type) {
        sharedPreferences.edit().remove(key(type)).apply();
    }
}
