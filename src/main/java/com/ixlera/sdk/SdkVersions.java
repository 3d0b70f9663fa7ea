/*
 * Holds the last SDK version as an interface constant, fixed at the interface's first use; later
 * changes in SdkVersionStore are not seen.
 */
package com.ixlera.sdk;

/**
 * SDK versions reported in the app-started event.
 */
public final class SdkVersions {

    private SdkVersions() {
    }

    /**
     * Read once, when the app-started event is first built (after SdkInitializer stored them).
     */
    public interface Versions {
        String lastSdkVersion = SdkVersionStore.getInstance().getLastSdkVersion();
    }
}
