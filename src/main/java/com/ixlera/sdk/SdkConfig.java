/*
 * Supplies the SDK's network settings and one Gson instance, which the constructor builds.
 * getInstance creates a single shared SdkConfig on first use, with no locking, and other classes
 * take their Gson from it.
 */
package com.ixlera.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.UtcDateTypeAdapter;

import java.util.Date;

import okhttp3.Cache;

public class SdkConfig implements ApiConfig, Cloneable {

    private static ApiConfig instance;
    private final Gson gson;

    public SdkConfig() {

        // Field names are used as written unless SerializedName overrides them, output is
        // pretty-printed with line breaks and indentation, and Date values go through
        // UtcDateTypeAdapter.
        gson = new GsonBuilder()
                .setDateFormat(getDateFormat())
                .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setPrettyPrinting()
                .create();
    }

    public static ApiConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return "4.4";
    }

    @Override
    public String getBaseUrl() {
        String baseUrl = Ixlera.getBaseUrl();
        // Without a base URL from Ixlera, the built-in default address is used.
        if (baseUrl == null)
            return "https://api.tracking.example/";
        else
            return baseUrl;
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public Cache getCache() {
        // Null means no HTTP cache: the platform's answers are not cached.
        return null;
    }

    public String getDateFormat() {
        // The 'Z' is a quoted literal, so the pattern itself performs no time-zone conversion.
        return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    }

    @Override
    public int getConnectTimeout() {
        return 60;
    }

    @Override
    public int getReadTimeout() {
        return 60;
    }

    @Override
    public long getWriteTimeout() {
        return 60L;
    }
}
