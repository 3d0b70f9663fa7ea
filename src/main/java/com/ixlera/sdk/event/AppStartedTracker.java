/*
 * Builds the "AppStarted" event, which carries the SDK version, the app, device, OS, network and
 * root-check details, and can send it through Tracker. Constructing an instance registers it as a
 * listener with both AppStateNotifier and EventDispatcher. A notification from AppStateNotifier
 * marks auto-tracking as ready. A notification from EventDispatcher whose payload holds
 * "general_settings_enabled" set to true sends an APP_STARTED event, but only while that readiness
 * flag is still false. createAppStartedEvent is public, so a caller such as Tracker can build the
 * event without sending it.
 */
package com.ixlera.sdk.event;

import android.graphics.Point;

import com.ixlera.sdk.AppStateNotifier;
import com.ixlera.sdk.ClientEventListener;
import com.ixlera.sdk.DeviceInfo;
import com.ixlera.sdk.EventDispatcher;
import com.ixlera.sdk.EventSource;
import com.ixlera.sdk.NetworkInfo;
import com.ixlera.sdk.RootChecker;
import com.ixlera.sdk.SdkVersions;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.HostApplicationType;
import com.ixlera.sdk.event.model.interaction.AppStartedEvent;

import java.util.Date;
import java.util.HashMap;

/**
 * Internal tracker of the app started event
 */
public class AppStartedTracker implements ClientEventListener {

    /**
     * Set to true by the first AppStateNotifier notification and never reset. While it stays
     * false, each enabled general-settings notification sends another APP_STARTED event.
     */
    private boolean autoTrackingReady = false;
    private String pluginVersion;
    private HostApplicationType applicationType;

    /**
     * Constructing the tracker already subscribes it to both notifiers. The plugin name given here
     * is stored as the value later reported under sdkPluginVersion.
     */
    public AppStartedTracker(HostApplicationType hostApplicationType, String pluginName) {
        applicationType = hostApplicationType;
        pluginVersion = pluginName;
        register();
    }

    private void sendAppStarted() {
        Tracker.send(createAppStartedEvent("APP_STARTED"));
    }

    /**
     * The origin argument is stored under the "origin" param. The event time is set to the moment
     * of creation, not the moment of sending.
     */
    public AppStartedEvent createAppStartedEvent(String appStartedOrigin) {
        Point size = DeviceInfo.getScreenSize();
        final AppStartedEvent event = new AppStartedEvent("AppStarted",
                new TrackerParams.Builder()
                        .add("currentSDKVersion", "6.11.0")
                        .add("sdkVersion", "6.11.0")
                        .add("lastSDKVersion", SdkVersions.Versions.lastSdkVersion)
                        .add("sdkPreviousVersion", SdkVersions.Versions.lastSdkVersion)
                        .add("sdkVersionCode", "356")
                        .add("applicationName", DeviceInfo.getAppName(Ixlera.getApplicationContext()))
                        .add("version", DeviceInfo.getVersionName())
                        .add("appVersion", DeviceInfo.getVersionName())
                        .add("appVersionCode", DeviceInfo.getVersionCode())
                        .add("deviceId", DeviceInfo.getAndroidId())
                        .add("deviceModel", DeviceInfo.DeviceBuildInfo.deviceModel)
                        .add("deviceManufacturer", DeviceInfo.DeviceBuildInfo.deviceManufacturer)
                        .add("deviceResolution", size.x + "x" + size.y)
                        .add("deviceType", DeviceInfo.DeviceBuildInfo.deviceType)
                        .add("os", DeviceInfo.DeviceBuildInfo.os)
                        .add("osVersion", DeviceInfo.DeviceBuildInfo.osVersion)
                        .add("osLanguage", DeviceInfo.DeviceBuildInfo.osLanguage)
                        .add("systemPushConsent", DeviceInfo.DeviceBuildInfo.systemPushConsent)
                        .add("backgroundRestricted", DeviceInfo.isBackgroundRestricted())
                        .add("networkType", NetworkInfo.NetworkState.networkType)
                        .add("deviceRooted", RootChecker.isDeviceRooted())
                        .add("origin", appStartedOrigin)
                        .build()
        );
        // These network fields are added only when they are non-null, so an unknown carrier or
        // country is left out instead of being sent as null. Every field in the builder call above
        // is added regardless of its value.
        if (NetworkInfo.NetworkState.networkCountry != null) {
            event.params.put("networkCountry", NetworkInfo.NetworkState.networkCountry);
        }
        if (NetworkInfo.NetworkState.cellType != null) {
            event.params.put("cellType", NetworkInfo.NetworkState.cellType);
        }
        if (NetworkInfo.NetworkState.cellCarrier != null) {
            event.params.put("cellCarrier", NetworkInfo.NetworkState.cellCarrier);
        }
        if (NetworkInfo.NetworkState.cellCountry != null) {
            event.params.put("cellCountry", NetworkInfo.NetworkState.cellCountry);
        }
        if (NetworkInfo.NetworkState.cellRoaming != null) {
            event.params.put("cellRoaming", NetworkInfo.NetworkState.cellRoaming);
        }

        // UNKNOWN adds neither key and NATIVE adds only applicationType. Any other type also adds
        // sdkPluginVersion when a plugin name was given, so FLUTTER with "1.2" adds both
        // applicationType=FLUTTER and sdkPluginVersion=1.2.
        if (applicationType != HostApplicationType.UNKNOWN) {

            event.params.put("applicationType", applicationType.name());
            if (applicationType != HostApplicationType.NATIVE && pluginVersion != null) {
                event.params.put("sdkPluginVersion", pluginVersion);
            }

        }

        Date now = new Date();
        event.setEventTime(now);

        return event;
    }

    /**
     * The flag must be non-null, because it is unboxed in the condition. A false value does
     * nothing.
     */
    private void handleGeneralSettings(Boolean generalSettingsEnabled) {
        if (!autoTrackingReady && generalSettingsEnabled) {
            sendAppStarted();
        }
    }

    // ClientEventListener
    @Override
    public void onEvent(EventSource notification, HashMap<String, Object> data) {
        // This is an exact class comparison, so a subclass of either notifier does not match.
        if (notification.getClass() == AppStateNotifier.class) {
            autoTrackingReady = true;
        }

        if (notification.getClass() == EventDispatcher.class) {
            // The value under this key is cast to Boolean, so the sender must put a Boolean there.
            if (data.containsKey("general_settings_enabled")) {
                handleGeneralSettings((Boolean) data.get("general_settings_enabled"));
            }

        }

    }

    // Registers this listener for app state and settings notifications
    private void register() {
        AppStateNotifier.getInstance().addListener(this);
        EventDispatcher.getInstance().addListener(this);
    }

}
