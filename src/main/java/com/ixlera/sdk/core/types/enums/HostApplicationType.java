/*
 * Each host kind carries a lower-case string from getHostType, e.g. REACT_NATIVE gives
 * "react_native". UNKNOWN covers a host that matches none of the others.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * The kind of application the SDK runs in (a native app or a cross-platform plugin).
 */
public enum HostApplicationType {
    NATIVE("native"),
    FLUTTER("flutter"),
    REACT_NATIVE("react_native"),
    XAMARIN("xamarin"),
    UNKNOWN("unknown");

    private final String hostType;

    HostApplicationType(String hostType) {
        this.hostType = hostType;
    }

    public String getHostType() {
        return hostType;
    }
}
