/*
 * A single callback plus NULL, an instance that does nothing and lets callers skip null checks.
 */
package com.ixlera.sdk.core.listeners;

/**
 * Asked for a location update when the platform requests one.
 */
public interface OnLocationUpdateListener {

    OnLocationUpdateListener NULL = new OnLocationUpdateListener() {
        @Override
        public void onLocationUpdateRequired() {
        }
    };

    void onLocationUpdateRequired();
}
