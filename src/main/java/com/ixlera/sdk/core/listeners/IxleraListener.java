/*
 * Callbacks for how the build ended, with NULL, an instance whose two methods do nothing, to use
 * where no listener is given.
 */
package com.ixlera.sdk.core.listeners;

/**
 * Told how the SDK's build (Ixlera.Builder.build()) ended.
 */
public interface IxleraListener {

    IxleraListener NULL = new IxleraListener() {
        @Override
        public void onInitializationCompleted() {
        }

        @Override
        public void onInitializationFailed() {
        }
    };

    void onInitializationCompleted();

    void onInitializationFailed();
}
