package com.ixlera.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.UtcDateTypeAdapter;

import java.util.Date;

import cache.HttpCache;

public class ApiConfig implements NetworkConfig, Cloneable  {

    private static NetworkConfig instance;

    public static NetworkConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    @Override
    public String getApiVersion() {
        // Fixed version reported by the network configuration.
        return "4.4";
    }

    @Override
    public String getBaseUrl() {
        final String apiUrl = Ixlera.getBaseUrl();
        // Falls back to the default host when no custom base URL is set.
        return  apiUrl != null ? apiUrl : "https://api.snrapi.com/";
    }

    /**
     * The UTC Date adapter is registered for Date, so it takes precedence over the date format set
     * above.
     */
    private final Gson gson = new GsonBuilder()
            .setDateFormat(getDateFormat())
            .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .setPrettyPrinting()
            .create();

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public HttpCache getCache() {
        // A new cache object on each call, capped at 10 MiB (10 * 1024 * 1024 = 10485760 bytes).
        return new HttpCache(Ixlera.getApplicationContext().getCacheDir(), 10L * 1024L * 1024L);
    }

    public String getDateFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    }

    @Override
    public int getConnectTimeout() {
        // 60 seconds each, assuming the client reads these values in seconds.
        return 60;
    }

    @Override
    public int getReadTimeout() {
        return 60;
    }

    @Override
    public long getWriteTimeout() {
        return 60;
    }

}
