/*
 * Two request overloads: the one without arguments is abstract, and the one taking
 * PushRegistrationOrigin does nothing by default; NULL implements only the first.
 */
package com.ixlera.sdk.core.listeners;

import com.ixlera.sdk.core.types.enums.PushRegistrationOrigin;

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

    /** The same request, with the reason; hosts that care override it. */
    default void onRegisterForPushRequired(PushRegistrationOrigin origin) {
    }
}
