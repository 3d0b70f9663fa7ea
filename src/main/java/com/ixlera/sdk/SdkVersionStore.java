/*
 * Keeps the app code, current and last SDK version and host application type in the
 * SharedPreferences from BasePreferences, one key each, behind a lazily created singleton. Each
 * setter writes with apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.types.enums.HostApplicationType;

/**
 * Stores information about versions of Sdk and Application
 */
public class SdkVersionStore extends BasePreferences {

    final String unknownValue = "unknown";

    private static SdkVersionStore instance;

    public void setAppCode(int appCode) {
        sharedPreferences.edit().putInt("version_app_code", appCode).apply();
    }

    public void setHostApplicationType(String hostApplicationType) {
        sharedPreferences.edit().putString("host_application_type", hostApplicationType).apply();
    }

    public void setLastSdkVersion(String sdkVersionName) {
        sharedPreferences.edit().putString("version_last_sdk", sdkVersionName).apply();
    }

    public String getHostApplicationType() {
        return sharedPreferences.getString("host_application_type", HostApplicationType.UNKNOWN.getHostType());
    }

    /**
     * Falls back to "unknown" until a last version has been saved.
     */
    public String getLastSdkVersion() {
        return sharedPreferences.getString("version_last_sdk", unknownValue);
    }

    public String getCurrentSdkVersion() {
        return sharedPreferences.getString("version_current_sdk", unknownValue);
    }

    /**
     * Returns -1 when no code was ever saved, which SdkInitializer reads as a first install.
     */
    public int getAppCode() {
        return sharedPreferences.getInt("version_app_code", -1);
    }

    private SdkVersionStore() {

    }

    public static SdkVersionStore getInstance() {
        if (instance == null) {
            instance = new SdkVersionStore();
        }
        return instance;
    }

    public void setCurrentSdkVersion(String sdkVersion) {
        sharedPreferences.edit().putString("version_current_sdk", sdkVersion).apply();
    }
}
