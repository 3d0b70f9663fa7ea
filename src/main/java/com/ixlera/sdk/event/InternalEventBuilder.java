/*
 * Builds the event for an occurrence inside the SDK. Its params always hold the name and the host
 * kind, plus the plugin version when one is known.
 */
package com.ixlera.sdk.event;

import com.ixlera.sdk.core.types.enums.HostApplicationType;

/**
 * Builds the SDK's own events (e.g. "REINITIALIZED" after the API key changed), marked with the
 * host's kind and plugin version.
 */
public class InternalEventBuilder {
    private final HostApplicationType hostType;
    private final String pluginVersion;

    public InternalEventBuilder(HostApplicationType hostType, String pluginVersion) {
        this.hostType = hostType;
        this.pluginVersion = pluginVersion;
    }

    public Event build(String name) {
        // The host kind is sent as the enum constant's name, e.g. "REACT_NATIVE", not as its
        // getHostType string.
        TrackerParams.Builder params = new TrackerParams.Builder().add("name", name).add("hostApplicationType", hostType.name());
        // A null plugin version is left out of the params rather than sent as null.
        if (pluginVersion != null)
            params.add("pluginVersion", pluginVersion);
        // For the name "REINITIALIZED" the action becomes "sdk.reinitialized" while the label
        // stays "REINITIALIZED". toLowerCase uses the default locale.
        return new InternalEvent("sdk." + name.toLowerCase(), name, params.build());
    }

    /** An event of the SDK's own (a named class, so that it is stored like the others). */
    static class InternalEvent extends Event {
        InternalEvent(String action, String label, TrackerParams params) {
            super("internal", action, label, params);
        }
    }
}
