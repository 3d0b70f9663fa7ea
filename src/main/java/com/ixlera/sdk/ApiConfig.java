package com.ixlera.sdk;

import com.google.gson.Gson;

import okhttp3.Cache;

/**
 * Network settings: API version, base URL, timeouts (in seconds), JSON and cache. SdkConfig
 * implements it.
 */
public interface ApiConfig {
    String getVersion();

    int getConnectTimeout();

    int getReadTimeout();

    long getWriteTimeout();

    String getBaseUrl();

    Gson getGson();

    Cache getCache();
}
