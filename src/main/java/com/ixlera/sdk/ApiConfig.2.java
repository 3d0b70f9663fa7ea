package com.ixlera.sdk;

import com.google.gson.Gson;

/**
 * Network settings: timeouts, base URL, key, JSON and cache.
 */
public interface ApiConfig {
    int getConnectTimeout();

    int getReadTimeout();

    String getBaseUrl();

    String getApiKey();

    Gson getGson();

    long getCacheSize();

    he.c_2 getCache();
}
