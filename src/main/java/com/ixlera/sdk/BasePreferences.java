/*
 * Gives each preference store subclass the shared preferences file and the Gson from SdkConfig.
 */
package com.ixlera.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlera.sdk.core.Ixlera;

/**
 * Base of the SDK's preference stores: all of them share the preferences file IxleraSDKPrefs of
 * the application the SDK was built with (NotificationPreferencesWriter writes the same file).
 */
public abstract class BasePreferences {

    protected final SharedPreferences sharedPreferences;
    protected final Gson gson;

    /**
     * Both values are fetched once, at construction, so Ixlera's application context and SdkConfig
     * must be ready before any store is created.
     */
    protected BasePreferences() {
        sharedPreferences = Ixlera.getApplicationContext().getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE);
        gson = SdkConfig.getInstance().getGson();
    }
}
