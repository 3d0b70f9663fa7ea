package com.ixlera.sdk.core.listeners;

/**
 * Asked to register the device for push messages.
 */
public interface OnRegisterForPushListener {

    OnRegisterForPushListener NULL = new OnRegisterForPushListener() {
        @Override
        public void onRegisterForPushRequired() {
        }
    };

    void onRegisterForPushRequired();
}
